/*
 * Chooses between the user-server and MAM-server URLs and launches each send on a new HttpThread
 * over one shared HttpConnection. The first instance built caches the server URL strings in static
 * fields, and later instances reuse them until a clear method nulls them. Each instance still
 * parses its own URL objects. Sending returns immediately, and getResponse is the blocking half of
 * the exchange.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP请求处理器，提供连接URL设置和代理设置方法，提供向服务器发送请求的方法，并提供获取返回报文的方法。
 *
 */

public final class HttpHandler {

	private URL userUrl;//用户服务器地址
	private URL mamUrl;//MAM服务器地址
	
	HttpConnection connection;
	
	private static String userServerUrl = null;
	private static String secondaryUrl = null;
	private static String mamServerUrl = null;
	
	
	public static void clearUserServerUrl() {
		userServerUrl = null;
	}
	public static void clearSecondaryUrl() {
		secondaryUrl = null;
	}
	public static void clearMamServerUrl() {
		mamServerUrl = null;
	}

	public HttpHandler(Context context) {
		connection = new HttpConnection();
		try {
			// 用户服务器地址
			if (userServerUrl == null) {
				// The string resource is a format filled with the server IP from MdmUtils, and it
				// is read only while the static cache is empty.
				userServerUrl = context.getString(R.string.user_server_url,
						MdmUtils.getServerIp(context));
			}
			userUrl = new URL(userServerUrl);
			// MAM服务器地址
			if (mamServerUrl == null) {
				mamServerUrl = context.getString(R.string.mam_server_url,
						MdmUtils.getServerIp(context));
			}
			mamUrl = new URL(mamServerUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Configures the shared connection and calls reset before starting the thread, so finished and
	 * cancelled from an earlier request cannot leak into this one. The returned 1 does not reflect
	 * whether the request succeeded.
	 */
	private int send(Context context, byte[] requestBytes, Handler handler, URL url, String contentType) {
		AppLogger.debug("HttpHandler", "connect to: " + url + " ,contentType: "
				+ contentType);
		connection.setUrl(url);
		connection.setContentType(contentType);
		connection.setRequestBytes(requestBytes);
		connection.reset();
		(new HttpThread(this, context, handler)).start();
		int result = 1;
		AppLogger.debug("HttpHandler", "connect result: " + result);
		return result;
	}
	
	/**
	 * 设置连接使用的代理
	 * @param proxy 连接使用的代理
	 */
	public void setProxy(Proxy proxy) {
		connection.setProxy(proxy);
	}
	
	/**
	 * 清除连接使用的代理
	 */
	public void clearProxy() {
		connection.clearProxy();
	}
	
	/**
	 * 发送请求到用户服务器
	 * @param context Android Context
	 * @param requestBytes 请求报文
	 * @param handler 回调
	 * @return 连接结果
	 */
	public int sendToUserServer(Context context, byte[] requestBytes, Handler handler) {
		return send(context, requestBytes, handler, userUrl, null);
	}

	/**
	 * 发送请求到MAM服务器
	 * @param context Android Context
	 * @param requestBytes 请求报文
	 * @param handler 回调
	 * @return 连接结果
	 */
	public int sendToMamServer(Context context, byte[] requestBytes, Handler handler) {
		return send(context, requestBytes, handler, mamUrl, "text/plain");
	}
	
	/**
	 * 取消连接
	 */
	public void cancel() {
		connection.cancel();
	}
	
	/**
	 * 获取连接的返回结果
	 * @return 返回的报文
	 */
	public byte[] getResponse() {
		return connection.getResponse();
	}

	

	
}
