/*
 * Performs a silent install off the calling thread, either into the Knox container or through the
 * MDM service. It uses the package file stored under the file id in the download directory. The
 * result is then reported through AppUtil.onInstallSuccess or onInstallFailed.
 */
package com.nq.mam.appinstall;

import android.content.Context;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadPaths;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.knox.container.KnoxManager;
import com.nq.mdm.util.DeviceUtil;

final class InstallAppThread extends Thread
{
	private final boolean inKnox;
	private final Context context;
	private final String packageName;
	private final String fileId;
	private final MAMApp app;

	InstallAppThread(boolean inKnox, Context context, String packageName, String fileId, MAMApp app)
	{
		this.inKnox = inKnox;
		this.context = context;
		this.packageName = packageName;
		this.fileId = fileId;
		this.app = app;
	}

	public final void run()
	{
		boolean success = false;
		if (this.inKnox)
		{
			AppLogger.debug("AppUtil", "安装到Knox容器中");
			if (DeviceUtil.isKnoxSupported(this.context))
			{
				success = KnoxManager.getInstance(this.context).installPackage(this.packageName, DownloadPaths.directory + this.fileId + ".apk");
				// The extras entry read by installApp2 is removed only on this path, and only when
				// Knox is supported.
				this.app.getExtras().remove(this.packageName);
			}
			else
			{
				AppLogger.error("AppUtil", "Knox容器不支持，无法安装");
			}
		}
		else
		{
			// Remove a copy inside the Knox container before installing on the device itself
			if (DeviceUtil.isKnoxSupported(this.context))
			{
				KnoxManager.getInstance(this.context).uninstallPackage(this.packageName);
			}
			try
			{
				// The MDM service result decides success here. An exception leaves success false
				// and so leads to onInstallFailed.
				success = this.app.getMdmService().isInstalled(DownloadPaths.directory + this.fileId + ".apk");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AppLogger.logException("AppUtil", e);
			}
		}
		if (success)
		{
			AppUtil.onInstallSuccess(this.context, this.fileId, this.inKnox);
		}
		else
		{
			AppUtil.onInstallFailed(this.context, this.fileId, this.packageName);
		}
	}
}
