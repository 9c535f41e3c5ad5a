/*
 * A named ClientInfo holder: info starts non-null and empty, and enabled starts true.
 */
package com.nq.mdm.data.app;

public final class ConfigBlock {

    public ClientInfo info = new ClientInfo();
    public String name;
    public boolean enabled = true;
}
