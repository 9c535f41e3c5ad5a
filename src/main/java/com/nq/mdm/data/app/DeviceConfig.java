package com.nq.mdm.data.app;

import java.util.ArrayList;

/**
 *  Device configs
 * 
 */
public final class DeviceConfig {

    /** The policy version*/
    public String downVersion;
    /** password policy */
    public PasswordInfo password;
    /** wifi list */
    public ArrayList wifi;
    /** vpn list */
    public ArrayList vpn;
    /** apn list */
    public ArrayList apn;

    /**
     * password and the lists print through their own toString; a null one prints as null, and a
     * list prints all its elements.
     */
    @Override
    public String toString() {
        return "DeviceConfig [downVersion=" + downVersion + ", password:" + password
        		+ ", wifi:" + wifi + ", vpn:" + vpn + ", apn:" + apn + "]";
    }
}
