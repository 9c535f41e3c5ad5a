package com.nq.mdm.data.app;

public final class AppEntry {
    public int id;
    public String url;
    public String version;
    /** App name */
    public String name;
    /** Package name */
    public String packageName;
    /** Apk file size */
    public int size;
    /** Installed app lists */
    public AppLists installedApps = null;
    /** Removed app lists */
    public AppLists removedApps = null;

    /**
     * Creates both AppLists up front, so installedApps and removedApps start non-null with empty
     * allowed and forbidden lists.
     */
    public AppEntry() {
    	installedApps = new AppLists();
    	removedApps = new AppLists();
    }
}
