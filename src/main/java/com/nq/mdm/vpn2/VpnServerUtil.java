package com.nq.mdm.vpn2;

/**
 * VPN type names as the server pushes them (the TYPE column) and their numbers in VpnProfile.
 */
public final class VpnServerUtil {
    private static final String[] TYPES = { "PPTP", "L2TP" };

    /**
     * PPTP is 0 and L2TP 1, in any case; a null or unknown type gives -1.
     */
    public static int parseType(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }
}
