package com.nq.mdm.vpn;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.vpn.profile.BaseVpnProfile;
import com.nq.mdm.vpn.profile.VpnProfile2;
import com.nq.mdm.vpn.profile.VpnState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VPN profiles of the old-API path (API 10 and below), pushed by cmd 22 and kept in memory,
 * with the profile the user activated, the state checker's flag and the reconnect counter. State
 * changes go out as the "vpn.connectivity" broadcast that VpnListActivity and
 * VpnConnectivityMonitor read.
 */
public final class VpnManager {
    private static VpnManager instance;

    private final Context context;
    private final List profiles = new CopyOnWriteArrayList();
    private final ReconnectCounter reconnectCounter;
    private volatile String currentProfileName;
    private volatile boolean checking;

    private VpnManager(Context context) {
        this.context = context;
        this.reconnectCounter = new ReconnectCounter(context);
    }

    public static synchronized VpnManager getInstance(Context context) {
        if (instance == null) {
            instance = new VpnManager(context.getApplicationContext());
        }
        return instance;
    }

    public String currentProfileName() {
        return currentProfileName;
    }

    void setCurrentProfileName(String name) {
        currentProfileName = name;
    }

    public List getProfiles() {
        return profiles;
    }

    public void addProfile(BaseVpnProfile profile) {
        profiles.add(profile);
    }

    public void deleteProfile(VpnProfile2 profile) {
        profiles.remove(profile);
    }

    /**
     * The profile with this name, or null.
     */
    public VpnProfile2 findProfile(String name) {
        for (Object profile : profiles) {
            if (((VpnProfile2) profile).getName().equals(name)) {
                return (VpnProfile2) profile;
            }
        }
        return null;
    }

    /**
     * The pushed profile with this id (the one the policy history records), or null.
     */
    public VpnProfile2 getProfile(String id) {
        for (Object profile : profiles) {
            if (((BaseVpnProfile) profile).getId().equals(id)) {
                return (VpnProfile2) profile;
            }
        }
        return null;
    }

    public ReconnectCounter getReconnectCounter() {
        return reconnectCounter;
    }

    void startChecking() {
        checking = true;
    }

    boolean isChecking() {
        return checking;
    }

    public void stopChecking() {
        checking = false;
    }

    /**
     * Reports the profile's state once the VPN service answered the bind; a dead binder throws.
     */
    void checkStatus(IBinder service, VpnProfile2 profile) {
        if (service == null || !service.pingBinder()) {
            throw new VpnException("VPN service not alive", null);
        }
        broadcastState(profile.getName(), profile.getState(), 0);
    }

    /**
     * Takes the active profile down once the VPN service answered the bind.
     */
    void disconnect(IBinder service) {
        if (service == null || !service.pingBinder()) {
            throw new VpnException("VPN service not alive", null);
        }
        broadcastState(currentProfileName, VpnState.IDLE, 0);
    }

    /**
     * Records the state on the named profile and broadcasts it with the error code.
     */
    void broadcastState(String profileName, VpnState state, int error) {
        VpnProfile2 profile = findProfile(profileName);
        if (profile != null) {
            profile.setState(state);
        }
        Intent intent = new Intent("vpn.connectivity");
        intent.putExtra("profile_name", profileName);
        intent.putExtra("connection_state", state);
        intent.putExtra("err", error);
        context.sendBroadcast(intent);
    }
}
