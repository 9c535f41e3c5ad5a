package com.nq.mdm.vpn2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The VPN profile handed to the admin plug-in (IAidlService code 4). key names the profile; type
 * is a VpnServerUtil type number.
 */
public class VpnProfile implements Parcelable {
    public static final Parcelable.Creator<VpnProfile> CREATOR = new Parcelable.Creator<VpnProfile>() {
        @Override
        public VpnProfile createFromParcel(Parcel parcel) {
            VpnProfile profile = new VpnProfile(parcel.readString());
            profile.enabled = parcel.readInt() != 0;
            profile.type = parcel.readInt();
            profile.name = parcel.readString();
            profile.server = parcel.readString();
            profile.username = parcel.readString();
            profile.password = parcel.readString();
            profile.flags = parcel.readInt();
            return profile;
        }

        @Override
        public VpnProfile[] newArray(int size) {
            return new VpnProfile[size];
        }
    };

    public final String key;
    public boolean enabled;
    public int type;
    public String name;
    public String server;
    public String username;
    public String password;
    public int flags;

    public VpnProfile(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(type);
        parcel.writeString(name);
        parcel.writeString(server);
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeInt(this.flags);
    }
}
