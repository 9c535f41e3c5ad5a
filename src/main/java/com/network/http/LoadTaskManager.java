/*
 * Starts a StrLoadTask for a URL and returns the running task; callers get results and error codes
 * through the Handler they pass. startLoad is static and does not touch the singleton or its task
 * list, so it keeps no record of the tasks it starts.
 */
package com.network.http;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/** 网络请求任务管理器
 * @filename LoadTaskManager
 * 
 */
public final class LoadTaskManager {

	private ArrayList tasks;

	private static LoadTaskManager instance;

	private LoadTaskManager() {

		// 任务队列初始化
		tasks = new ArrayList();

	}

	public static LoadTaskManager getInstance() {

		if (instance == null) {

			instance = new LoadTaskManager();

		}

		return instance;
	}

	/** 开始一个网络请求 */
	public static StrLoadTask startLoad(
			Handler handler, Context context, Class targetClass,
			String providedMethod, final String url, final String... destFileName) {

		StrLoadTask task = null; 
		// StrLoadTask keeps only the first destination name; with none, the downloaded text is not
		// saved.
		if (destFileName != null && destFileName.length > 0) {

			task = new StrLoadTask(handler, context, targetClass,
					providedMethod, destFileName);
			task.execute(new String[] { url });

		} else {

			task = new StrLoadTask(handler, context, targetClass,
					providedMethod);
			task.execute(new String[] { url });

		}
		return task;

	}

}
