/*
 * Parcelable status code and message returned by the calls in both directions; callers treat
 * status 0 as success. The layout is the int first, then the string, and the Parcel constructor
 * must read them in that same order.
 */
package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceResponse implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ServiceResponseCreator();

	private int statusCode;
	private String message;

	public ServiceResponse(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public ServiceResponse(Parcel source) {
		statusCode = source.readInt();
		message = source.readString();
	}

	final int getStatusCode() {
		return statusCode;
	}

	final String getMessage() {
		return message;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		dest.writeString(message);
	}
}
