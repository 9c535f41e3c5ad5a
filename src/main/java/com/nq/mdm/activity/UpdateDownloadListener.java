/*
 * Download button listener for the update dialog. It queues the update package at the stored URL
 * with the system DownloadManager, saving it into the app's external files directory as
 * update.apk. The dialog is dismissed whether or not queuing succeeds.
 */
package com.nq.mdm.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;

import java.io.File;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;

	private final String url;

	UpdateDownloadListener(HomeActivity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadManager downloadManager;
		long enqueue;
		try {
			downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri srcUri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(srcUri);
			// The download may run over mobile data or Wi-Fi and is hidden from the system
			// downloads list.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(false);
			request.setTitle(activity.context.getString(R.string.app_name));
			File file = new File(DeviceConstants.sdcardPath + "/Android/data/" + activity.context.getPackageName()
					+ "/files/update.apk");
			System.out.println(file.getAbsolutePath());
			// Any earlier update.apk at this path, which is built by hand from
			// DeviceConstants.sdcardPath, is deleted before queuing.
			if (file.exists()) {
				file.delete();
			}
			request.setDestinationInExternalFilesDir(activity.context, null, "update.apk");
			enqueue = downloadManager.enqueue(request);
			System.out.println("id=" + enqueue);
			
		} catch (Exception e) {
			// Any failure, such as a URL the request rejects, is printed and swallowed, and the
			// finally block still dismisses the dialog.
			e.printStackTrace();
		}finally {
			dialog.dismiss();
		}
	}
}
