package com.nq.mdm.data.app;

/**
 * The reply header: the result code (from the packet header, or OperID/Result when the reply
 * carries one), the client id the server assigned, the device status and the flow number.
 */
public final class FileMeta {
    public String userId;
    public int deviceStatus;
    public String flowNum;
    public int resultCode;
}
