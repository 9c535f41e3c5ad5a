package com.nq.mdm.data.app;

/**
 * Every field starts at 0 or null, and nothing here fills them.
 */
public final class ClientInfo {

    public int id;
    public String model;
    public String osVersion;

    public int width;
    public int height;
}
