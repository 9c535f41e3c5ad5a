/*
 * Hands a certificate file to the system installer and reports what happened. onCreate reads the
 * file named by the "cerPath" extra into memory, starts a CertInstallLogThread and launches the
 * installer with request code 1. onActivityResult then keeps a name reported by the thread or the
 * "cerName" extra, or clears the name on cancel. Each exit in this code goes through finish, which
 * passes certName to CertInstallCommand.notifyCertInstalled. That name is null when the file is
 * missing or unreadable, when no installer is found, or when the user cancels.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;

import com.nq.mdm.command.CertInstallCommand;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;

import java.io.File;
import java.io.FileInputStream;

public class CertInstallActivity extends Activity {

	/**
	 * Reads the whole file into an array sized from the file's length. Any exception yields null,
	 * which onCreate treats as a failure.
	 */
	private static byte[] readFileBytes(File file) {
		byte[] buffer = null;

		try {
			buffer = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			buffer = null;
		}

		return buffer;
	}

	private CertInstallLogThread installer = new CertInstallLogThread(this, (byte) 0);
	private String certName;

	@Override
	public void finish() {
		CertInstallCommand.notifyCertInstalled(certName);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.debug("CerInstallActivity", "onActivityResult");
		// Request code 1 is the code used to start the installer in onCreate.
		if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				certName = null;
			} else {
				// On success the thread's name replaces the "cerName" extra only when the thread
				// returns one.
				String name = installer.getCredentialName();
				AppLogger.debug("CerInstallActivity", "输入的证书名称：" + name);
				if (name != null) {
					certName = name;
				}
			}
			// The log thread started in onCreate is stopped here, whatever the result.
			installer.stopLogcat();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			String path = intent.getStringExtra("cerPath");

			certName = intent.getStringExtra("cerName");
			AppLogger.debug("CerInstallActivity", "path:" + path);
			AppLogger.debug("CerInstallActivity", "certName:" + certName);

			File file = new File(path);
			if (file.exists()) {
				byte[] buffer = readFileBytes(file);
				if (buffer == null) {
					certName = null;
					finish();
					return;
				}

				String name = file.getName();
				Intent certChainIntent = null;

				// API 14 and later offer the KeyChain install intent. Older systems address the
				// installer activity directly by component.
				if (Build.VERSION.SDK_INT >= 14) {
					certChainIntent = KeyChain.createInstallIntent();
				} else {
					// older systems: open the system certificate installer directly
					certChainIntent = new Intent("/");
					certChainIntent.setComponent(new ComponentName("com.android.certinstaller",
							"com.android.certinstaller.CertInstaller"));
					certChainIntent.setAction(Intent.ACTION_VIEW);
				}
				certChainIntent.putExtra("name", name);
				// A name ending in .p12 is sent under the PKCS12 extra, and any other name under
				// CERT.
				if (name.endsWith(".p12")) {
					certChainIntent.putExtra("PKCS12", buffer);
				} else {
					certChainIntent.putExtra("CERT", buffer);
				}

				// The thread starts before the installer launches, and onActivityResult stops it.
				installer.start();

				try {
					startActivityForResult(certChainIntent, 1);
				} catch (ActivityNotFoundException e) {
					AppLogger.error("CerInstallActivity", "证书安装组件没有找到，无法安装！");
					certName = null;
					finish();
				}
			} else {
				AppLogger.error("CerInstallActivity", "文件不存在:" + file.getPath());
				certName = null;
				finish();
			}
		} else {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
