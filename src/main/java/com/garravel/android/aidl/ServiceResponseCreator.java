/*
 * Parcelable creator behind ServiceResponse.CREATOR, used to rebuild responses from reply and
 * request parcels.
 */
package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceResponseCreator implements
		Parcelable.Creator {

	public final Object createFromParcel(Parcel source) {
		return new ServiceResponse(source);
	}

	public final Object[] newArray(int size) {
		return new ServiceResponse[size];
	}
}
