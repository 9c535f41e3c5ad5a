/*
 * Builds the cache path "<external storage root>/<package name>/str", returning null without a
 * Context; the root is read once when the class loads.
 */
package com.zalneren.sdcard;

import android.content.Context;
import android.os.Environment;

/** 存储路径配置
 * 
 */
public final class StoragePaths {

	/** SD卡存储协议目录 **/
	public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 获取cache缓存跟目录 **/
	public static String getCacheDir(Context context) {

		if (context != null && externalDir != null) {
			return new StringBuilder(externalDir).append("/")
					.append(context.getPackageName()).append("/str").toString();
		}
		return null;
	}

}
