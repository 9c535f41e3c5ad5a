package com.nq.mdm.data.app;

/**
 * The push channel the server chose at registration: pushType 3 is HPNS (server and ports),
 * any other is XMPP.
 */
public final class Advert {
    public int pushType;
    public String appId;
    public String userName;
    public String password;
    public String server;
    public int port;
    public int portNumber;
    public int tcpPort;
}
