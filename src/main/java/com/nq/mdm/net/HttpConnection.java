/*
 * Performs one blocking HTTP POST of a byte array and hands the reply to another thread. The owner
 * calls setUrl, setContentType, setRequestBytes and reset, a worker thread runs sendRequest, and
 * the caller waits in getResponse. Both methods synchronize on this object, and sendRequest's
 * finally block sets finished and calls notify to wake the waiting caller. cancel flips a flag
 * that is checked while writing and reading. reset must run before each new request to clear
 * finished, success and cancelled from the previous one.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.util.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;

public final class HttpConnection {

	private URL url;
	private byte[] requestBytes;
	
	HostnameVerifier hostnameVerifier = new NoopHostnameVerifier(this);
	private boolean finished = false;
	private byte[] responseBytes;
	private boolean success = false;
	private boolean useProxy = false;
	private Proxy proxy = null;
	private String defaultText = "";
	private String requestMethod = "POST";
	private String contentType = null;
	private boolean cancelled;
	private int bytesRead = 0;
	
	/**
	 * Copies requestBytes to the stream in 512-byte chunks, flushing after each chunk, and stops
	 * early on cancel; null bytes or an already-cancelled connection write nothing.
	 */
	private void writeRequest(HttpURLConnection httpURLConnection) throws IOException {
		if (requestBytes != null && !cancelled) {
			
				OutputStream outputStream = httpURLConnection.getOutputStream();
				AppLogger.info("NqHttp", "1.2.1");
				ByteArrayInputStream os = new ByteArrayInputStream(requestBytes);
				AppLogger.info("NqHttp", "1.2.2");
				int bytesBuffer = 512;
				byte[] buffer = new byte[bytesBuffer];
				int n = -1;
				while ((n = os.read(buffer, 0, bytesBuffer)) != -1 && !cancelled) {
					outputStream.write(buffer, 0, n);
					outputStream.flush();
				}
				AppLogger.info("NqHttp", "1.2.3");
				os.close();
				outputStream.close();
			
		}
	}
	
	/**
	 * Reads the body into memory in 512-byte chunks and stops at end of stream, on cancel, or once
	 * 10485760 bytes are stored. A chunk read just as cancel is seen is dropped. The chunk that
	 * crosses the limit is kept, so the result can reach 10485760 + 511 bytes.
	 */
	private byte[] readResponse(HttpURLConnection httpURLConnection) throws IOException {
		if (cancelled) {
			return null;
		} else {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int total = 0;
			BufferedInputStream input = new BufferedInputStream(httpURLConnection.getInputStream());
			AppLogger.info("NqHttp", "responseLen#" + httpURLConnection.getContentLength());
			int bytesBuffer = 512;
			byte[] buffer = new byte[bytesBuffer];
			int n;
			while ((n = input.read(buffer, 0, bytesBuffer)) != -1) {
				bytesRead += n;
				if (cancelled) {
					break;
				}
				output.write(buffer, 0, n);
				total += n;
				if (total >= 10485760) {
					break;
				}
			}
			input.close();
			byte[] tmp = output.toByteArray();
			StringBuffer sb = new StringBuffer();
			// Logs at most the first 16 bytes as signed decimals; for example, a body starting
			// with 0x80 shows [-128].
			if (tmp.length > 0) {
				for (int i = 0; i < 16 && i < tmp.length; i++) {
					sb.append("[" + tmp[i] + "] ");
				}
			}
			AppLogger.info("NqHttp", "1.6#response_header:" + sb.toString());
			AppLogger.info("NqHttp", "1.7#reponse_content:" + output.toString());
			// An empty body yields an empty array rather than null; getResponse turns that into
			// null.
			return output.toByteArray();
		}
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	/**
	 * Runs on the worker thread. success becomes true only if the write, the status read and the
	 * body read all complete without an exception. finished and notify sit in finally so that
	 * getResponse is woken on failure as well.
	 */
	public synchronized void sendRequest(Context context) {
		HttpURLConnection httpURLConnection = null;
		AppLogger.info("NqHttp", "url#" + this.url.toString());
		try {
			if (useProxy) {
				// The proxy is used only while useProxy is true; clearProxy turns the flag off but
				// keeps the Proxy object for a later setProxy.
				httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				httpURLConnection = (HttpURLConnection) url.openConnection();
			}
			
			AppLogger.info("NqHttp", "1.1#start");
			
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestProperty("Accept", "*/*");
			httpURLConnection.setRequestProperty("Connection", "keep-alive");
			httpURLConnection.setRequestProperty("Nqsky-Type", "application/mdm");
			
			if (!TextUtils.isEmpty(contentType)) {
				httpURLConnection.setRequestProperty("Content-type", contentType);
			}
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(DeviceConstants.defaultTimeout);
			httpURLConnection.setReadTimeout(60000);
			AppLogger.info("NqHttp", "1.2#initHttpRequestHeader");
			writeRequest(httpURLConnection);
			AppLogger.info("NqHttp", "1.3#sendData2Server");
			// The status code is only logged; for error statuses, HttpURLConnection's
			// getInputStream throws, which lands in the catch below and marks the request failed.
			int responseCode = httpURLConnection.getResponseCode();
			AppLogger.info("NqHttp", "1.4#responseCode:" + responseCode);
			responseBytes = readResponse(httpURLConnection);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("NqHttp", "sendRequest error:" + e.getMessage());
			AppLogger.error("NqHttp", e.getStackTrace().toString());
			DeviceUtil.logNetworkState(context);
			success = false;
		} finally {
			finished = true;
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			// notify wakes one thread waiting in getResponse; this is legal because the
			// synchronized method holds the monitor.
			this.notify();
		}
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
		
	}

	public void setProxy(Proxy proxy) {
		this.useProxy = true;
		this.proxy = proxy;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
	
	public void setRequestBytes(byte[] requestBytes) {
		// requestBytes must not be null, because its length is read before it is stored.
		AppLogger.info("Request", "setRequestBytes_Len:" + requestBytes.length);
		this.requestBytes = requestBytes;
	}

	/**
	 * Must run before each new send; otherwise finished stays true from the last request and
	 * getResponse returns at once with that request's state.
	 */
	public void reset() {
		finished = false;
		success = false;
		cancelled = false;
	}
	
	/**
	 * A malformed string sets url to null instead of throwing.
	 */
	public void setUrlFromString(String url) {
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
		}
		this.url = u;
 	}
	
	public void clearProxy() {
		this.useProxy = false;
	}

	/**
	 * Waits until finished, then returns null if the request was cancelled, failed or produced no
	 * bytes; an interrupt while waiting also returns null.
	 */
	public synchronized byte[] getResponse() {
		while (!finished) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (cancelled) {
			return null;
		}
		if (!success) {
			return null;
		}
		if (responseBytes == null || responseBytes.length <= 0) {
			return null;
		}
		return responseBytes;
	}

}
