package com.nq.mam.app;

/**
 * 下载记录。
 */
public final class DownloadRecord {

    /** 大小。 */
    public long total;
    
    /** 当前位置。 */
    public long position;
    
    /** 最后修改时间。 */
    public String lastModified;
}
