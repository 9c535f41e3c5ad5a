package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APN settings handed to the admin plug-in (ApnControl). The parcel order below is the one
 * NapnSettingsCreator reads back.
 */
public class NAPNSettings implements Parcelable {
    public static final Parcelable.Creator CREATOR = new NapnSettingsCreator();

    public String apn;
    public int authType;
    public String mcc;
    public String mmsc;
    public String mmsPort;
    public String mmsProxy;
    public String mnc;
    public String name;
    public String password;
    public int port;
    public String proxy;
    public String server;
    public String type;
    public String user;

    public NAPNSettings() {
    }

    NAPNSettings(Parcel parcel, byte unused) {
        apn = parcel.readString();
        authType = parcel.readInt();
        mcc = parcel.readString();
        mmsc = parcel.readString();
        mmsPort = parcel.readString();
        mmsProxy = parcel.readString();
        mnc = parcel.readString();
        name = parcel.readString();
        password = parcel.readString();
        port = parcel.readInt();
        proxy = parcel.readString();
        server = parcel.readString();
        type = parcel.readString();
        user = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(apn);
        parcel.writeInt(authType);
        parcel.writeString(mcc);
        parcel.writeString(mmsc);
        parcel.writeString(mmsPort);
        parcel.writeString(mmsProxy);
        parcel.writeString(mnc);
        parcel.writeString(name);
        parcel.writeString(password);
        parcel.writeInt(port);
        parcel.writeString(proxy);
        parcel.writeString(server);
        parcel.writeString(type);
        parcel.writeString(user);
    }
}
