/*
 * Downloads one URL into a local file with HttpURLConnection, resuming from a byte offset when
 * MAMApp's shared cache holds a DownloadRecord for that URL and the server still matches it.
 * download checks the resume conditions and opens the connection, transfer copies the body in
 * 512-byte reads and posts progress to an optional Handler, and saveRecord writes the reached
 * offset back into the cache when a copy stops early. setProgressListener must be called before
 * download for progress messages to be sent.
 */
package com.nq.mam.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.app.DownloadRecord;
import com.nq.mam.app.MAMApp;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 文件传输器。
 */
public final class FileDownloader {
    
    /** 上下文对象。 */
    private Context context;
    
    /** 应用对象。 */
    private MAMApp app;
    
    /** 传输地址。 */
    private String url;
    
    /** 最后修改时间。 */
    private String lastModified;
    
    /** 下载记录。 */
    private DownloadRecord record;
    
    /** 传输总长度。 */
    private long total;
    
    /** 已经下载长度。 */
    private long downloaded;
    
    /** 取消下载。 */
    private boolean cancelled;
    
    /** 进度消息对象。  */
    private Handler handler;
    
    /** 进度数据包。 */
    private Bundle progressBundle;
    
    /**
     * @param context 上下文对象。
     * @param url 传输地址。
     */
    public FileDownloader(final Context context, final String url) {
        this.context = context;
        app = (MAMApp) this.context.getApplicationContext();
        this.url = url;

        // The record, when present, comes from an earlier interrupted run on this URL and decides
        // whether download sends a Range request.
        record = (DownloadRecord) app.getCache().get(this.url);
    }
    
    /**
     * 配置连接。
     * 
     * @param conn 连接。
     * @throws ProtocolException 无效协议。
     */
    private static void configureConnection(final HttpURLConnection conn) throws ProtocolException {
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);

        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Connection", "keep-alive");

        conn.setRequestMethod("GET");
        conn.setConnectTimeout(DeviceConstants.defaultTimeout);
        conn.setReadTimeout(60000);

        conn.setRequestProperty("User-agent", "Mozilla/4.0");
        // Asking for the identity encoding keeps Content-Length and the byte offsets in terms of
        // the file's own bytes.
        conn.setRequestProperty("Accept-Encoding", "identity");
    }
    
    /**
     * 下载文件。
     *
     * @param outputFile 保存文件
     * @param supportBreakpoint 是否支持断点。
     * @return 是否成功
     * @throws IOException 读写异常。
     */
    private boolean transfer(final HttpURLConnection conn, final File outputFile, boolean supportBreakpoint) throws IOException {
        if (cancelled) {
            return false;
        }

        RandomAccessFile outputStream = new RandomAccessFile(outputFile, "rw");
        InputStream inputStream = conn.getInputStream();
        total = conn.getContentLength();

        AppLogger.info("FileDownloader", "responseLen#" + total);

        // A ranged response reports only the remaining bytes, so total is raised by the resume
        // offset. Example: position 4000 and a 6000-byte response give total 10000, with
        // downloaded starting at 4000.
        if (supportBreakpoint && record != null) {
            AppLogger.debug("FileDownloader", "断点续传位置：" + record.position);

            outputStream.seek(record.position);
            downloaded = record.position;
            total += record.position;
        } else {
            // Without a resume the file is truncated, so bytes beyond the new content are not left
            // behind.
            outputStream.setLength(0);
            outputStream.seek(0);
        }

        // 创建缓冲区
        byte[] data = new byte[512];

        int len;

        Message msg;

        if (progressBundle == null) {
            progressBundle = new Bundle();
        }

        // 循环取出流中的数据
        while (true) {
            try {
                // On a read failure the bytes written so far are kept, the offset is saved for a
                // later resume, and the method returns false.
                len = inputStream.read(data, 0, 512);
            } catch (Exception e) {
                saveRecord();
                inputStream.close();
                outputStream.close();
                return false;
            }

            // 判断网络流是否读完
            if (len == -1) {
                break;
            }

            // Cancellation is checked after a read succeeds, so the chunk just read is dropped and
            // the saved offset covers only bytes already written.
            if (cancelled) {
                AppLogger.debug("FileDownloader", "用户取消下载");
                saveRecord();
                inputStream.close();
                outputStream.close();
                return false;
            }
            
            outputStream.write(data, 0, len);
            downloaded += len;
            
            long tlen = total;
            long dlen = downloaded;
            
            ConnectivityManager connectivity = (ConnectivityManager) context
    	                .getSystemService(Context.CONNECTIVITY_SERVICE);
    	        NetworkInfo.State wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
    	                .getState();
    	        boolean isWifiConnected = (wifiState == NetworkInfo.State.CONNECTED)
    	                || (wifiState == NetworkInfo.State.CONNECTING);
    	        
            // Both branches of the Wi-Fi test use the same rule, so a message goes out whenever
            // downloaded modulo 30720 is below 512, about once per 30 KB: 30720 sends, 31232 does
            // not. Reads may return fewer than 512 bytes, so the spacing is uneven.
            if ((isWifiConnected && ((dlen % (30 * 1024)) < 512))
                    || (!(isWifiConnected) && ((dlen % (30 * 1024)) < 512))) {
                if (handler != null) {
                    msg = handler.obtainMessage();
                    msg.what = 0;
                    progressBundle.putLong("total", total);
                    progressBundle.putLong("curLen", downloaded);

                    msg.setData(progressBundle);
                    handler.sendMessage(msg);
                }
            }
        }

        inputStream.close();
        outputStream.close();
        
        // A short body leaves downloaded below total. The offset is saved when this was a fresh
        // download or an accepted resume; the cache entry is dropped when a record existed but the
        // resume was refused.
        if (downloaded != total) {
            AppLogger.debug("FileDownloader", "文件下载中断");
            if (record == null || supportBreakpoint) {
                saveRecord();
            } else {
                AppLogger.debug("FileDownloader", "站点不支持断点续传，移除缓存项");
                app.getCache().remove(url);
            }
            
            return false;
        } else {
            AppLogger.debug("FileDownloader", "文件下载成功，移除缓存项");
            // On completion the cache entry is removed, so the next download of this URL starts
            // from zero.
            app.getCache().remove(url);
            return true;
        }
    }

    /**
     * 保存记录。
     */
    private void saveRecord() {
        // Nothing is stored when no bytes were written, which leaves any earlier entry for this
        // URL as it was. The stored lastModified is the header captured in download, and the next
        // run compares against it before resuming.
        if (downloaded != 0) {
            DownloadRecord record = new DownloadRecord();
            record.position = downloaded;
            record.total = total;
            record.lastModified = lastModified;
            app.getCache().put(url, record);
        }
    }
    
    /**
     * 取消下载。
     */
    public final void cancel() {
        cancelled = true;
    }
    
    /**
     * 设置下载进度监视。
     * @param hander 进度消息对象。
     * @param bundle 进度数据包。
     */
    public final void setProgressListener(Handler hander, Bundle bundle) {
        this.handler = hander;
        this.progressBundle = bundle;
    }
    
    /**
     * 下载文件。
     *
     * @param outputFile 目标文件。
     * @return 是否下载成功。
     */
    public final boolean download(final File outputFile) {
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        HttpURLConnection conn = null;
        try {
            URL urlObject = new URL(url);
            conn = (HttpURLConnection) urlObject.openConnection();
            configureConnection(conn);

            boolean supportBreakpoint = true;
            if (record != null) {
                AppLogger.debug("FileDownloader", "存在下载记录，尝试使用断点续传");

                // The Range header must be set before getHeaderField, because reading a header
                // sends the request; the headers read afterwards come from the ranged request.
                conn.setRequestProperty("Range", "bytes=" + record.position + "-");
                String newLastModified = conn.getHeaderField("Last-Modified");

                // A resume needs three matches: the recorded Last-Modified, an Accept-Ranges value
                // of bytes, and a local file whose length equals the saved offset.
                supportBreakpoint = (newLastModified != null
                        && record != null && newLastModified
                            .equals(record.lastModified));
                if (supportBreakpoint) {
                    String acceptRanges = conn.getHeaderField("Accept-Ranges");

                    supportBreakpoint = (acceptRanges != null && acceptRanges.equals("bytes"));

                    if (supportBreakpoint) {
                        supportBreakpoint = (record.position == outputFile.length());
                    }
                }

                if (supportBreakpoint) {
                    AppLogger.debug("FileDownloader", "该文件支持断点续传，继续下载！");
                } else {
                    AppLogger.debug("FileDownloader", "该文件不支持断点续传，重新下载！");
                    // On refusal the file is recreated empty, a new connection without the Range
                    // header replaces the one already sent, and the old record is dropped from the
                    // cache. The record field stays set, and transfer checks it when the copy
                    // ends.
                    outputFile.delete();

                    outputFile.createNewFile();

                    conn.disconnect();
                    conn = (HttpURLConnection) urlObject.openConnection();
                    configureConnection(conn);
                    
                    app.getCache().remove(url);
                }
            } else {
                supportBreakpoint = false;
                AppLogger.debug("FileDownloader", "第一次下载文件，开始下载");
            }

            if (conn != null) {
                // The header is kept for saveRecord, so a later resume compares against the
                // version actually downloaded.
                String newLastModified = conn.getHeaderField("Last-Modified");
                if (newLastModified != null) {
                    lastModified = newLastModified;
                }

                int responseCode = conn.getResponseCode();
                AppLogger.info("FileDownloader", "1.4#responseCode:" + responseCode);

                // Only 200 and 206 lead to a transfer; any other code or an exception returns
                // false, and the connection is closed in finally in every case.
                if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    return transfer(conn, outputFile, supportBreakpoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }
    
    /**
     * 获取文件长度。
     * 
     * @return 长度。
     */
    public final long getTotal() {
        return total;
    }
}
