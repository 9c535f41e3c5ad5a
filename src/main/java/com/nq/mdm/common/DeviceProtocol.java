package com.nq.mdm.common;

/**
 * Protocol constants of the device.
 */
public final class DeviceProtocol {

    /**
     * The HTTP digest auth type; NetworkConfig starts its authType (the location interval of a
     * map config) with it, a value that a map config check treats as absent.
     */
    public static final Integer AUTH_TYPE_HTTP_DIGEST = Integer.valueOf(1);
}
