package com.nq.mdm.activity.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nq.mdm.request.AppInfoItem;

import java.io.File;

/**
 * Reads what the app list upload (3107) sends of one installed package: its label, version and
 * the size of its apk file.
 */
public final class AppInfoLoader {

	/**
	 * @return the item, or null when the package carries no application info
	 */
	public final AppInfoItem loadAppInfo(Context context, PackageInfo pkg) {
		if (pkg == null || pkg.applicationInfo == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		AppInfoItem item = new AppInfoItem();
		item.packageName = pkg.packageName;
		item.name = String.valueOf(pkg.applicationInfo.loadLabel(pm));
		item.versionName = pkg.versionName;
		item.versionCode = pkg.versionCode;
		if (pkg.applicationInfo.sourceDir != null) {
			item.size = new File(pkg.applicationInfo.sourceDir).length();
		}
		return item;
	}
}
