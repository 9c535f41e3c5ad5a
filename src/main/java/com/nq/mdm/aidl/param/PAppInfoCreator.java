/*
 * Unmarshals PAppInfo from a Parcel by reading the package name, the version name and the version
 * code in that order, which must mirror the order PAppInfo writes them.
 */
package com.nq.mdm.aidl.param;

import android.os.Parcel;
import android.os.Parcelable;

final class PAppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        final String packageName = parcel.readString();
        final String versionName = parcel.readString();
        final int versionCode = parcel.readInt();
        final PAppInfo pAppInfo = new PAppInfo();
        pAppInfo.packageName=packageName;
        pAppInfo.versionName=versionName;
        pAppInfo.versionCode=versionCode;
        return pAppInfo;
    }

    /**
     * Array factory used when reading PAppInfo arrays.
     */
    @Override
    public final Object[] newArray(final int size) {
        return new PAppInfo[size];
    }
}
