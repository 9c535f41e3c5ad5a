package com.nq.mdm.vpn.profile;

import java.util.UUID;

/**
 * A profile pushed by the server (cmd 22): name, server and pre-shared secret are set once, and
 * the id under which the policy history records it is made here.
 */
public class BaseVpnProfile extends VpnProfile2 {
    private final String id = UUID.randomUUID().toString();
    private String secret;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
