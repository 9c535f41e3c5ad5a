package com.nq.mdm.data.app;

/**
 * The Download info 
 * 
 */
public final class DownloadInfo {
    /** The latest version code*/
    public int versionCode;
    /** The file size */
    public long size;
    /** The store URL to download from*/
    public String url;
    /** The update tip message */
    public String tipMsg;
    /** The file path*/
    public String path;
    
}
