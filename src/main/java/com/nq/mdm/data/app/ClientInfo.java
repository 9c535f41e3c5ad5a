package com.nq.mdm.data.app;

/**
 * One circle strategy: period, valid days, start time, interval frequency and status.
 */
public final class ClientInfo {

    public int period;
    public String validDay;
    public String onNetBeg;

    public int intervalFrequency;
    public int status;
}
