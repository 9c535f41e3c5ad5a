/*
 * Writes a string to a named file under the app's cache directory on external storage. getInstance
 * stores the Context in a static field that the static saveToFile reads, so it must be called
 * first. Each call to getInstance replaces the stored Context.
 */
package com.zalneren.sdcard;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/** 将字符串缓存到SD卡文件 */
public final class SdCardStore {

	private String TAG = "NscSdCardStoreUtil";

	private static Context context;

	private static SdCardStore instance;

	private SdCardStore() {

	}

	public static SdCardStore getInstance(Context context) {
		SdCardStore.context = context;

		if (instance == null) {

			instance = new SdCardStore();
		}

		return instance;
	}

	/**
	 * Returns false when no directory path is available (for example, no Context yet) or when any
	 * I/O step throws. An existing file is overwritten, not appended to, because the
	 * FileOutputStream is opened without append.
	 */
	public static boolean saveToFile(final String str, final String fileName) {

		// 缓存str数据
		if (StoragePaths.getCacheDir(context) != null) {
			String dirPath = StoragePaths.getCacheDir(context);

			FileOutputStream out = null;
			BufferedWriter bw = null;

			try {
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dirPath, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				out = new FileOutputStream(file);

				bw = new BufferedWriter(new OutputStreamWriter(
						out, "UTF-8"));

				bw.write(str);
				bw.flush();

				return true;
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				// Closing the writer also closes the wrapped stream; out is closed on its own only
				// when the writer was never created.
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {

								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}
		return false;

	}

}
