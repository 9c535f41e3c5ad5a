/*
 * Measures download speed by fetching one file from the server URL into filePath with
 * FileDownloader and timing the transfer. When run ends normally it posts message 1 to the
 * handler, with the speed under "speed_download". cancel stops the download and suppresses the
 * message. finish also stops the download early but still reports the speed over what arrived.
 */
package com.nq.mdm.activity.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.core.AppLogger;
import com.nq.mam.transfer.FileDownloader;

import java.io.File;
import java.util.Date;

/**
 * download a file from server,compute download speed
 * 
 * 
 */
public final class SpeedTestThread extends Thread {
    private FileDownloader downloader = null;
    private Handler handler;
    /**
     * Set from other threads by cancel and finish, and read by run once the download returns.
     */
    private int state;
    private static final int RUNING = 1;
    private static final int FINISHED = 2;
    private static final int CANCELED = 3;
    private Context context;
    private String serverUrl;
    private String filePath;

    public SpeedTestThread(Handler handler, Context context, String serverUrl, String filePath) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.filePath = filePath;
        this.handler = handler;
        state = RUNING;
    }

    /**
     * downloader is created only in run, so a cancel before run starts only sets the state; run
     * then still downloads and exits without posting.
     */
    private void notifyDownloader() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public final void cancel() { // switch state as cancel,as long as
                                 // downloader notify
        state = CANCELED;
        notifyDownloader();
    }

    public final void finish() {
        state = FINISHED;
        notifyDownloader();
    }

    @Override
    public final void run() {
        long startTime = 0;
        long endTime = 0;
        long totalSize = 0;
        long avg = -1;

        File file = new File(filePath);
        downloader = new FileDownloader(context, serverUrl);
        startTime = new Date().getTime();
        downloader.download(file);
        if (state == CANCELED) {
            return;
        }
        endTime = new Date().getTime();
        totalSize = downloader.getTotal();
        if (totalSize > 0) {
            // Gives the units of getTotal per second: 2,000,000 over 4,000 ms gives 500,000. It
            // stays -1 when nothing was received.
            avg = totalSize * 1000 / (endTime - startTime);
        }

        AppLogger.debug("SpeedTestDownloadThread", "startTime=" + startTime + ",endTime=" + endTime + ",totalSize=" + totalSize + ",avg = " + avg);
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putLong("speed_download", avg);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
