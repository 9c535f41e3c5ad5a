/*
 * Parcelable.Creator behind PushAppInfoModel.CREATOR, rebuilding instances through the Parcel
 * constructor and sizing typed arrays.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PushAppInfoCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new PushAppInfoModel[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new PushAppInfoModel(source);
	}
}
