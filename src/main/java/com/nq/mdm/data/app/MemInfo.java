/*
 * ip, port and email start as empty strings, so none is null until a caller sets one; port is kept
 * as text.
 */
package com.nq.mdm.data.app;

public final class MemInfo {

    public String ip = "";
    public String port = "";
    public String email = "";

    @Override
    public String toString() {
        return "MemInfo [ip=" + ip + ", port=" + port + ", email=" + email + "]";
    }
}
