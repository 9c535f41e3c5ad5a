package com.nq.mdm.data.app;

/**
 * The traffic totals in KB, Wi-Fi and cellular; both start at 0.
 */
public final class Dimensions {
    public int wifiKb;
    public int cellularKb;
}
