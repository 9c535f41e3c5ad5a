package com.nq.mdm.data.app;

/**
 * One application strategy item of an AppliStra reply.
 */
public final class AppEntry {
    public int strategyId;
    public String strategyName;
    public int period;
    public String validDay;
    public String onNetBeg;
    public String onNetEnd;
    /** Black list */
    public AppLists blackList = null;
    /** White list */
    public AppLists whiteList = null;

    /**
     * Creates both AppLists up front, so blackList and whiteList start non-null with empty
     * package and action lists.
     */
    public AppEntry() {
    	blackList = new AppLists();
    	whiteList = new AppLists();
    }
}
