package com.nq.mdm.aidl.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app as other apps receive it: package name, version name and version code.
 */
public final class PAppInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PAppInfoCreator();

    String packageName;
    String versionName;
    int versionCode;

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /** Same order as PAppInfoCreator reads. */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
    }
}
