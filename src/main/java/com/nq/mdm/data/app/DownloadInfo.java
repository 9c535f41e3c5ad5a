package com.nq.mdm.data.app;

/**
 * The Download info 
 * 
 */
public final class DownloadInfo {
    /** The info id*/
    public int id;
    /** The file size */
    public long size;
    /** The URL to download*/
    public String url;
    /** The MD5 for check the download file */
    public String md5;
    /** The file path*/
    public String path;
    
}
