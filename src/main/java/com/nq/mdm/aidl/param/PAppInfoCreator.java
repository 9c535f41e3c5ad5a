package com.nq.mdm.aidl.param;

import android.os.Parcel;
import android.os.Parcelable;

final class PAppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        final String readString = parcel.readString();
        final String readString2 = parcel.readString();
        final int readInt = parcel.readInt();
        final PAppInfo pAppInfo = new PAppInfo();
        pAppInfo.packageName=readString;
        pAppInfo.versionName=readString2;
        pAppInfo.versionCode=readInt;
        return pAppInfo;
    }

    @Override
    public final Object[] newArray(final int i) {
        return new PAppInfo[i];
    }
}
