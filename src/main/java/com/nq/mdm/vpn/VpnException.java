/*
 * Unchecked exception carrying a message and its underlying cause.
 */
package com.nq.mdm.vpn;

public class VpnException extends RuntimeException {

    public VpnException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
