/*
 * Reads and writes app state in the shared SharedPrefs store: startup and shortcut flags,
 * registration status, strategy versions, push settings and a saved snapshot of device identity.
 * getInstance must run before any other call, since it initializes the prefs with the given
 * context and keeps that context for the DeviceUtil lookups. isDeviceChanged compares the snapshot
 * with live values from DeviceUtil. saveDeviceInfo writes the live values back, so calling it
 * after a detected change makes the next check report no change.
 */
package com.nq.mdm.activity.helper;

import android.content.Context;

import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

/**
 * app settings.
 * 
 * 
 */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings(); // app
                                                                   // setting
                                                                   // initial
                                                                   // value
    private final SharedPrefs prefs = SharedPrefs.getInstance();
    private Context context;

    private AppSettings() {
    }

    public static AppSettings getInstance(Context context) {
        instance.prefs.init(context);
        instance.context = context;
        return instance;
    }

    private static boolean isIntChanged(int value1, int value2) {
        if (value1 != value2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null and empty count as the same value, so null vs "" gives false, while "a" vs "" or "a" vs
     * "b" gives true.
     */
    public static boolean isStringChanged(String value1, String value2) {
        boolean isChnaged = false;
        if (android.text.TextUtils.isEmpty(value1)) {
            if (!android.text.TextUtils.isEmpty(value2)) {
                isChnaged = true;
            }
        } else if (android.text.TextUtils.isEmpty(value2)) {
            isChnaged = true;
        } else {
            if (!value1.equals(value2)) {
                isChnaged = true;
            }
        }

        return isChnaged;
    }

    private String getImsi() {
        return prefs.getString("imsi");
    }

    private String getSdId() {
        return prefs.getString("sd_id");
    }

    private int getRoot() {
        return prefs.getInt("root");
    }

    /**
     * Auto start enabled.
     * 
     * @return true if enabled, false otherwise.
     */
    public final boolean isAutoStartup() {
        return prefs.getBoolean("is_auto_startup", true);
    }

    /**
     * Is there a shortcut to install, if first consume?
     * 
     * @return true if so.
     */
    public final boolean consumeFirstInstallShortcut() {
        // The default is true, so the very first call returns true and stores false, and every
        // later call returns false.
        boolean isFirstInstallShortcut = prefs.getBoolean("is_first_install_shortcut", true);
        if (isFirstInstallShortcut) {
            prefs.putBoolean("is_first_install_shortcut", false);
        }

        return isFirstInstallShortcut;
    }

    /**
     * Whether has registered success.
     * 
     * @return true if so.
     */
    public final boolean isRegisterComplete() {
        return prefs.getBoolean("register_divice_complete", false);
    }

    /**
     * Applies strategy version.
     * 
     * @return the version.
     */
    public final String getApplicationStrategyVersion() {
        return prefs.getString("appli_stra_version");
    }

    /**
     * Gets onnet strategy version.
     * 
     * @return the version.
     */
    public final String getOnnetStrategyVersion() {
        return prefs.getString("onnet_stra_version");
    }

    /**
     * Gets hpns token.
     * 
     * @return the token.
     */
    public final String getHpnsToken() {
        return prefs.getString("hpns_token_key");
    }

    /**
     * Gets push type.
     * 
     * @return the type.
     */
    public final int getPushType() {
        return prefs.getInt("push_type_key");
    }

    /**
     * Sets hpns ready.
     */
    public final void setHpnsStatusReady() {
        prefs.putInt("hpns_status_key", 1);
    }

    /**
     * Gets client ip.
     * 
     * @return the ip.
     */
    public final String getClientIp() {
        return prefs.getString("client_ip");
    }

    /**
     * Gets user id.
     * 
     * @return the user id.
     */
    public final String getUserId() {
        return prefs.getString("user_id");
    }

    /**
     * device has changed? check imsi/ sd id/ client ip/ root flag.
     * 
     * @return true changed , false non-changed.
     */
    public final boolean isDeviceChanged() {
        // Always false before registration completes; after that, the checks stop at the first
        // difference among IMSI, SD card CID, client IP and root flag.
        return isRegisterComplete()
                && (isStringChanged(getImsi(), DeviceUtil.getImsi(context)) 
                        || isStringChanged(getSdId(), DeviceUtil.getSdCardCid())
                        || isStringChanged(getClientIp(), DeviceUtil.getIpAddress())
                        || isIntChanged(getRoot(), DeviceUtil.getRootFlag()));
    }

    /**
     * Saves device info.
     */
    public final void saveDeviceInfo() { // save info including id,cid,client
                                         // ip,root flag
        String newId = DeviceUtil.getImsi(this.context);

        // Each value is written only when it differs under the isStringChanged or isIntChanged
        // rules, so an empty live value never replaces a stored null.
        if (isStringChanged(getImsi(), newId)) {
            prefs.putString("imsi", newId);
        }

        newId = DeviceUtil.getSdCardCid();
        if (isStringChanged(getSdId(), newId)) {
            prefs.putString("sd_id", newId);
        }

        String clientIp = DeviceUtil.getIpAddress();
        if (isStringChanged(getClientIp(), clientIp)) {
            prefs.putString("client_ip", clientIp);
        }

        int rootFlag = DeviceUtil.getRootFlag();
        if (isIntChanged(getRoot(), rootFlag)) {
            prefs.putInt("root", rootFlag);
        }
    }
}
