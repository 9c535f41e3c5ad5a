package com.nq.mdm.activity.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nq.mdm.request.AppInfoItem;

import java.io.File;

/**
 * Builds the app-list entry of one installed package: label, package name, version and the size
 * of its APK file.
 */
public final class AppInfoLoader {

	public final AppInfoItem loadAppInfo(Context context, PackageInfo pkg) {
		if (pkg == null || pkg.applicationInfo == null) {
			return null;
		}
		AppInfoItem item = new AppInfoItem();
		item.name = String.valueOf(pkg.applicationInfo.loadLabel(context.getPackageManager()));
		item.packageName = pkg.packageName;
		item.versionName = pkg.versionName;
		item.versionCode = pkg.versionCode;
		if (pkg.applicationInfo.sourceDir != null) {
			item.size = new File(pkg.applicationInfo.sourceDir).length();
		}
		return item;
	}
}
