package com.nq.mam.download;

import android.os.Environment;

/**
 * 下载路径。
 */
public final class DownloadPaths {
    
    /** 下载基路径。 */
    public static final String directory = Environment.getExternalStorageDirectory().getPath() + "/NQ/MAM/DOWNLOAD/";
    
}
