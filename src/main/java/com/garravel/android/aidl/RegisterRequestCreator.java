/*
 * Parcelable creator that rebuilds a RegisterRequest from a parcel and makes typed RegisterRequest
 * arrays.
 */
package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class RegisterRequestCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel source) {
		return new RegisterRequest(source);
	}

	public final Object[] newArray(int size) {
		return new RegisterRequest[size];
	}
}
