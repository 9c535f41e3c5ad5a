package com.nq.mdm.data.app;

/**
 * size is an int, so it caps at 2147483647, while DownloadInfo uses long.
 */
public final class FileMeta {
    public String path;
    public int width;
    public int height;
    public int size;
}
