/*
 * Connection settings with defaults: mode is 1, connType is -1 and authType comes from
 * DeviceProtocol.AUTH_TYPE_HTTP_DIGEST. host and the credential and name strings start null.
 */
package com.nq.mdm.data.app;

import com.nq.mdm.common.DeviceProtocol;

public final class NetworkConfig {

    public int mode = 1;

    public int connType = -1;

    public String host;

    public int authType = DeviceProtocol.AUTH_TYPE_HTTP_DIGEST.intValue();

    public String user;

    public String secret;

    public String userName;

    public String deviceName;

    public String userDetail;

}
