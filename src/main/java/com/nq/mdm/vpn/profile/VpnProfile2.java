package com.nq.mdm.vpn.profile;

/**
 * A VPN profile of the old-API path (API 10 and below), kept in memory by VpnManager with its
 * credentials and current state. The name identifies it in broadcasts and the list.
 */
public class VpnProfile2 {
    String name;
    String server;
    private String username;
    private String password;
    private boolean rememberPassword;
    private VpnState state = VpnState.IDLE;

    public String getName() {
        return name;
    }

    public String getServerName() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public VpnState getState() {
        return state;
    }

    public void setState(VpnState state) {
        this.state = state;
    }
}
