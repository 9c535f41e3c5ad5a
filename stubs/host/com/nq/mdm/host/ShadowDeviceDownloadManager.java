package com.nq.mdm.host;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * HOST: Robolectric shadow of android.app.DownloadManager that does what the device's does: an
 * enqueued request is downloaded to its destination (the app's cache when it names none) and
 * DOWNLOAD_COMPLETE is sent; query answers with a cursor of id, uri, local_uri and status.
 */
@Implements(DownloadManager.class)
public class ShadowDeviceDownloadManager extends ShadowDownloadManager {

    @Override
    @Implementation
    protected long enqueue(final DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowRequest download = Shadow.extract(request);
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(download.getUri().toString()).openStream();
                        OutputStream out = new FileOutputStream(file(download, id))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                    download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (Exception e) {
                    download.setStatus(DownloadManager.STATUS_FAILED);
                }
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
            }
        }.start();
        return id;
    }

    private static File file(ShadowRequest download, long id) {
        Uri destination = download.getDestination();
        File file = destination != null ? new File(destination.getPath())
                : new File(RuntimeEnvironment.getApplication().getCacheDir(), "download-" + id);
        file.getParentFile().mkdirs();
        return file;
    }

    @Override
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_STATUS});
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (Map.Entry<Long, DownloadManager.Request> request : requests.entrySet()) {
            long id = request.getKey();
            boolean wanted = ids == null;
            for (int i = 0; ids != null && i < ids.length; i++) {
                wanted |= ids[i] == id;
            }
            if (wanted) {
                ShadowRequest download = Shadow.extract(request.getValue());
                boolean done = download.getStatus() == DownloadManager.STATUS_SUCCESSFUL;
                cursor.addRow(new Object[] {id, download.getUri().toString(),
                        done ? Uri.fromFile(file(download, id)).toString() : null, download.getStatus()});
            }
        }
        return cursor;
    }
}
