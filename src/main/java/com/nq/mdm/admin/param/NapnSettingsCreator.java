/*
 * Parcelable creator that rebuilds NAPNSettings through its (Parcel, byte) constructor and
 * allocates NAPNSettings arrays of the requested size.
 */
package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

final class NapnSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int size) {
        return new NAPNSettings[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new NAPNSettings(parcel, (byte) 0);
    }
}
