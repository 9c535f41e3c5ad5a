package com.nq.mdm.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.nq.mdm.R;

public class UpgradReceiver extends BroadcastReceiver {

	private DownloadManager downloadManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// 判断DownloadManager的动作
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			// 获得下载的ID
			long myDwonloadID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			// 构建查询，以便获取下载的信息
			DownloadManager.Query query = new DownloadManager.Query();
			// 通过ID过滤
			query.setFilterById(myDwonloadID);

			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			if (downloadManager != null) {
				Cursor cursor = downloadManager.query(query);

				// 展示使用游标，并将所有数据打印出来
				Cursor c = cursor;
				int columnCount = c.getColumnCount();
				String path = null;
				while (c.moveToNext()) {
					for (int j = 0; j < columnCount; j++) {
						String columnName = c.getColumnName(j);
						String columnValue = c.getString(j);
						if (columnName.equals("local_uri")) {
							path = columnValue;
						}
						if (columnValue != null) {
							System.out.println(columnName + ": "
									+ columnValue);
						} else {
							System.out.println(columnName + ": null");
						}
					}
				}
				c.close();
				System.out.println("====path:" + path);
				if (path != null && path.startsWith("content:")) {
					ContentResolver contentResolver = context
							.getContentResolver();
					Cursor c1 = contentResolver.query(Uri.parse(path), null,
							null, null, null);
					int columnCount1 = c1.getColumnCount();
					while (c1.moveToNext()) {
						for (int j = 0; j < columnCount1; j++) {
							String columnName = c1.getColumnName(j);
							String columnValue = c1.getString(j);
							if (columnValue != null) {
								System.out.println(columnName + ": "
										+ columnValue);
							} else {
								System.out.println(columnName + ": null");
							}
						}
					}
					c1.close();
				}

				if (path != null) {
					Uri apkUri = Uri.parse(path);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					viewIntent.setDataAndType(apkUri,
							"application/vnd.android.package-archive");
					context.startActivity(viewIntent);
				} else {
					Toast.makeText(context, R.string.mdm_upgrad_tip_error,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (action
				.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			// 点击通知栏时不做处理
		}
	}

}
