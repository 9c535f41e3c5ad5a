package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of one package as the admin plug-in counts it (IAidlService code 13, a typed list).
 */
public class NNetworkStat implements Parcelable {
    public static final Parcelable.Creator<NNetworkStat> CREATOR = new Parcelable.Creator<NNetworkStat>() {
        @Override
        public NNetworkStat createFromParcel(Parcel parcel) {
            NNetworkStat stat = new NNetworkStat();
            stat.packageName = parcel.readString();
            stat.wifiRxBytes = parcel.readLong();
            stat.wifiTxBytes = parcel.readLong();
            stat.mobileRxBytes = parcel.readLong();
            stat.mobileTxBytes = parcel.readLong();
            return stat;
        }

        @Override
        public NNetworkStat[] newArray(int size) {
            return new NNetworkStat[size];
        }
    };

    public String packageName;
    public long wifiRxBytes;
    public long wifiTxBytes;
    public long mobileRxBytes;
    public long mobileTxBytes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeLong(wifiRxBytes);
        parcel.writeLong(wifiTxBytes);
        parcel.writeLong(mobileRxBytes);
        parcel.writeLong(mobileTxBytes);
    }
}
