package com.nq.mam.transfer;

import android.content.Context;

import com.nq.mdm.net.AccountProcessor;

/**
 * 下载线程。
 */
public class DownloadThread extends Thread {

    /** 下载对象。 */
    protected AccountProcessor downloader;
    
    /** 停止标志，停止下载时置为true。 */
    protected boolean cancelled;
    
    /**
     * @param context 上下文对象。
     */
    public DownloadThread(final Context context) {
        downloader = new AccountProcessor(context);
    }

    /**
     * 停止下载。
     */
    public void stopDownload() {
        // The flag is set before interrupting, so code woken by the interrupt already sees cancelled
        // as true.
        cancelled = true;
        interrupt();// 中断本线程
        downloader.cancel();// 取消这次下载
    }
}
