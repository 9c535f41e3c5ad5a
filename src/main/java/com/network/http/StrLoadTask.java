/*
 * Runs one download off the main thread. It posts the URL through HttpUtil, hands the text to a
 * method of targetClass found by reflection, and sends that method's result to the Handler. It can
 * also cache the raw text to a file via SdCardStore. Failures are sent as empty messages with code
 * 4442 for the request and 4443 for parsing or saving.
 */
package com.network.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;

import com.zalneren.sdcard.SdCardStore;

/**
 * 下载网络内容异步任务
 * 
 */
public final class StrLoadTask extends AsyncTask {
	private final String TAG = "Nsc_Jar_NscStrLoadTask";

	private Handler handler; // 处理下载任务返回的信息

	private Class targetClass; // 将下载到的字符串给哪个类解析

	private String fileName = null; // 文件名

	/**
	 * Assigned only here, so HttpUtil always takes its POST path.
	 */
	private String requestMethod = "post"; // 请求方式

	private String methodName; // 目标类接收数据的方法名

	private Context context;

	public StrLoadTask(final Handler handler, Context context,
			Class targetClass, String methodName, String... fileName) {

		this.handler = handler;
		this.methodName = methodName;
		this.context = context;
		this.targetClass = targetClass;

		if (fileName != null && fileName.length > 0) {
			this.fileName = fileName[0];
		}

	}

	@Override
	protected final Object doInBackground(final Object... args) {

		// execute receives a String[] as its varargs array, so args is that array and the cast
		// holds.
		String url = ((String[]) args)[0];
		String result = null;
		try {

			Log.d(TAG, "NscStrLoadTask doinbackground getNet start...");

			result = HttpUtil.request(url, requestMethod);
			Log.d(TAG, "NscStrLoadTask doinbackground getNet comeback...");
			if (result != null) {
				Log.d(TAG, result);
			}

		} catch (Exception e) {
			Log.e(TAG, "NscNetContent.NSC_DOWNLOAD_NET_EXCEPTION: 4442网络请求异常"
					+ e.getMessage());
			if (handler != null) {
				handler.sendEmptyMessage(4442);
			}
			e.printStackTrace();
		}
		try {
			if (result != null && targetClass != null) {

				targetClass.getDeclaredMethods();

				// targetClass must declare a method with this name taking one String, plus a
				// no-argument constructor; a new instance is created on every run.
				Method rtnMethod = targetClass.getDeclaredMethod(
						methodName.trim(), String.class);
				Object source = rtnMethod
						.invoke(targetClass.newInstance(), result);

				if (source != null) {

					if (handler != null) {

						Message message = handler.obtainMessage();

						message.obj = source;

						handler.sendMessage(message);

					}

				}
				// Reached only if the parse method did not throw; a null parse result still saves
				// the text.
				if (fileName != null) {

					SdCardStore sdStoreUtil = SdCardStore.getInstance(context);
					sdStoreUtil.saveToFile(result, this.fileName);

				}

			}
		} catch (Exception e) {

			Log.e(TAG, "NscNetContent.NSC_DOWNLOAD_ANALYTIC_EXCEPTION: 4443解析异常");
			if (handler != null) {
				handler.sendEmptyMessage(4443);
			}
			e.printStackTrace();

		}

		return null;
	}
}
