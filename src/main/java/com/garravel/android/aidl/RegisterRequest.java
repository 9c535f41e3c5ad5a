package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registration between this app and the mail agent: the agent's package and service
 * (packageName, className, bound with action), this app's client service, and mode (0 until the
 * first connection has sent the configuration).
 */
public final class RegisterRequest implements Parcelable {

	public static final Parcelable.Creator CREATOR = new RegisterRequestCreator();

	public String packageName;
	public String className;
	public String action;
	public String clientPackage;
	public String clientService;
	public String clientName;
	public int mode;

	public RegisterRequest() {
	}

	public RegisterRequest(Parcel source) {
		packageName = source.readString();
		className = source.readString();
		action = source.readString();
		clientPackage = source.readString();
		clientService = source.readString();
		clientName = source.readString();
		mode = source.readInt();
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(className);
		dest.writeString(action);
		dest.writeString(clientPackage);
		dest.writeString(clientService);
		dest.writeString(clientName);
		dest.writeInt(mode);
	}
}
