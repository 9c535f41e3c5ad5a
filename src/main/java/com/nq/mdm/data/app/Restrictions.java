/*
 * Holds a restriction set: a name and description, a Range, four raw lists for wifi, vpn, apn and
 * custom entries, and path, version, md5 and url strings.
 */
package com.nq.mdm.data.app;

import java.util.ArrayList;

public final class Restrictions {

    public String name = null;
    public String description = null;
    public Range limits = null;

    public ArrayList wifiList = new ArrayList();
    public ArrayList vpnList = new ArrayList();
    public ArrayList apnList = new ArrayList();
    
    public ArrayList customList = new ArrayList();

    public Restrictions() {

        // After construction limits is a non-null Range with min and max at 0, while the string
        // fields stay null.
        limits = new Range();
    }

    public String path = null;
    public String version = null;
    public String md5 = null;
    public String url = null;

}
