/*
 * Installs certificates pushed by the server. The payload is parsed into ServerSettings entries,
 * and each file is downloaded into a fixed folder on external storage. Each file is then handed to
 * CertInstallActivity, and the outcome is written to the cert history provider. installCertificate
 * blocks its thread on the static certLock until notifyCertInstalled is called, and the static
 * certName carries the outcome across that hand-off. Certificates are handled in list order, and
 * the first download or install failure ends the run with 0.
 */
package com.nq.mdm.command;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.nq.mam.transfer.FileDownloader;
import com.nq.mdm.activity.CertInstallActivity;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.data.app.ServerSettings;
import com.nq.mdm.model.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书下发。
 * 此类用于安装证书。
 * 
 */
public final class CertInstallCommand extends BaseHandler {

	/** 等待用户操作的锁。 */
	private static Object certLock = new Object();

	/** 用于记录证书是否安装的标志 。 */
	private static String certName = null;

	public CertInstallCommand(Context context) {
		super(context);
	}

	/**
	 * 启动安装界面安装证书，等待用户操作后更新数据库记录。
	 * 
	 * @param cert
	 *            证书信息。
	 * @param certPath
	 *            证书文件的完整路径。
	 * @return 是否成功安装了证书。
	 */
	private synchronized boolean installCertificate(ServerSettings cert, String certPath) {
		// Becomes true only when notifyCertInstalled delivered a non-null name.
		boolean result = false;
		// 启动一个Activity弹出安装界面，因为安装证书必须通过系统Intent。
		Intent intent = new Intent(context, CertInstallActivity.class);
		// The command's context need not be an Activity, and Android requires this flag to start
		// an activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 完整路径
		intent.putExtra("cerPath", certPath);
		// 证书名称
		intent.putExtra("cerName", cert.path);

		// 在这里加锁，等待用户完成证书安装。
		// The screen is started under the lock, so its report cannot come before the wait.
		synchronized (certLock) {
			context.startActivity(intent);
			try {
				AppLogger.debug(logTag, "等待用户安装证书...");
				// wait releases certLock while blocked so that notifyCertInstalled can take it. An
				// interrupt is only logged and falls through to the certName check like any other
				// wake-up.
				certLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A wake-up with certName still null counts as a cancel, so false is returned and execute3
		// stops the batch.
		if (certName == null) {
			AppLogger.debug(logTag, "用户取消了证书安装。");
		} else {
			AppLogger.debug(logTag, "证书安装成功，开始更新数据库记录,certName:" + certName);

			boolean found = false;

			ContentValues values = new ContentValues();
			// CERT_TYPE takes cert.user, which parseCertList fills from certType.
			values.put("CERT_NAME", certName);
			values.put("CERT_TYPE", cert.user);
			// History rows are keyed by CERT_ID, taken from cert.host (certId in the payload).
			// Only the first matching _id is used.
			Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri, new String[] { "_id" }, "CERT_ID=?",
					new String[] { String.valueOf(cert.host) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					AppLogger.debug(logTag, "找到已有的记录：" + id + ",开始更新");
					// For an existing row only the name and type change, because CERT_ID is
					// already stored.
					context.getContentResolver().update(ProviderUris.certHistoryUri, values, "_id=" + id, null);
					found = true;
				}
				cursor.close();
			}

			// 进行新增
			if (!found) {
				AppLogger.debug(logTag, "没有找到对应的记录，进行新增");
				// CERT_ID is added only for a new row, so an update never rewrites the key.
				values.put("CERT_ID", cert.host);
				context.getContentResolver().insert(ProviderUris.certHistoryUri, values);
			}

			// Cleared so that a later wake-up without a name is not taken as a success.
			certName = null;
			
			result = true;
		}

		return result;
	}

	/**
	 * 通知证书已经安装。
	 * 
	 * @param cName
	 *            证书名称
	 */
	public static void notifyCertInstalled(String cName) {
		// The name is written before the lock is taken, and the waiter reads it only after it
		// regains certLock, so it sees this value. Passing null signals a cancel.
		CertInstallCommand.certName = cName;
		synchronized (certLock) {
			// Wakes one thread waiting in installCertificate.
			certLock.notify();
		}
	}

	/**
	 * @see BaseHandler#execute3(DeviceInfo)
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		AppLogger.debug(logTag, "下载证书 cmd=26");

		// The certificate list arrives as a JSON array in the device token field. An empty string
		// leaves result untouched.
		String jsonstr = msg.getDeviceToken();
		if (!TextUtils.isEmpty(jsonstr)) {
			List certList = parseCertList(jsonstr);
			// A null list (bad JSON) or an empty list also leaves result as it was.
			if (certList != null && certList.size() > 0) {
				int installResult = 1;
				for (Object certObj : certList) {
					ServerSettings cert = (ServerSettings) certObj;
					String downloadUrl = cert.port;
					String fileName = cert.path;
					String fileType = downloadUrl.substring(downloadUrl.lastIndexOf("."));
					// 获取证书需要保存的路径
					String folder = Environment.getExternalStorageDirectory().getPath() + "/NQ/MDM/CERT/";
					File fold = new File(folder);
					// Created on first use; mkdirs also builds any missing parents.
					if (!fold.isDirectory()) {
						fold.mkdirs();
					}

					FileDownloader fDownloader = new FileDownloader(context, downloadUrl);
					// The extension, dot included, comes from the last dot in the URL. For
					// example, certUrl ".../corp.p12" with certName "vpn" gives
					// .../NQ/MDM/CERT/vpn.p12.
					String certPath = folder + fileName + fileType;
					File certFile = new File(certPath);
					// certName comes from the payload, so a name such as "../x" could resolve
					// outside the folder. Such a path is treated as a failed download.
					if (!isInsideFolder(fold, certFile)) {
						AppLogger.debug(logTag, "证书路径不在证书目录内：" + certPath);
						certPath = null;
					} else {
						if (certFile.exists()) {
							// An old file with the same name is removed first so the download
							// writes a fresh copy.
							certFile.delete();
						}
						if (!fDownloader.download(certFile)) {
							certPath = null;
						}
					}

					// 下载成功后安装证书，任一证书下载或安装失败即停止
					if (certPath == null || !installCertificate(cert, certPath)) {
						// Any failure records 0, and break skips the remaining certificates. Those
						// already installed stay recorded.
						installResult = 0;
						break;
					}
				}
				// Is 1 only when every certificate in the list was downloaded and installed.
				result = installResult;
			}
		}

		return result;
	}

	/**
	 * 判断文件是否位于指定目录之内。
	 * 
	 * @param base
	 *            目录。
	 * @param file
	 *            文件。
	 * @return 文件位于目录之内时返回true。
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links before the comparison. The added
			// separator keeps a sibling like .../CERT2/a from matching .../CERT, and the folder
			// itself also fails the test.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			// If either path cannot be resolved, the file counts as outside.
			return false;
		}
	}

	/**
	 * 解析证书的下载列表。格式为JSON数组，每个元素包含
	 * certId、certName、certUrl、certPwd、certType。
	 * 
	 * @param jsonstr
	 *            JSON文字串。
	 * @return 证书列表，其中保存对应的证书信息。
	 */
	private static List parseCertList(String jsonstr) {
		// Stays null for empty text or invalid JSON; execute3 treats both as nothing to do.
		List result = null;
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonstr);
				List wifilist = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// ServerSettings fields are reused as they stand: host holds certId, path
					// certName, port certUrl, password certPwd, user certType.
					ServerSettings wifiCert = new ServerSettings(Objects.requireNonNull(new DeviceConfig()));
					// Missing or JSON-null keys leave the field at the ServerSettings default.
					if (!jsonObject.isNull("certId")) {
						wifiCert.host = jsonObject.getString("certId");
					}
					if (!jsonObject.isNull("certName")) {
						wifiCert.path = jsonObject.getString("certName");
					}
					if (!jsonObject.isNull("certUrl")) {
						wifiCert.port = jsonObject.getString("certUrl");
					}
					if (!jsonObject.isNull("certPwd")) {
						wifiCert.password = jsonObject.getString("certPwd");
					}
					if (!jsonObject.isNull("certType")) {
						wifiCert.user = jsonObject.getString("certType");
					}
					wifilist.add(wifiCert);
				}
				result = wifilist;
			} catch (JSONException e) {
				// A parse error anywhere discards the whole list, including elements already read.
				e.printStackTrace();
			}
		}
		return result;
	}
}
