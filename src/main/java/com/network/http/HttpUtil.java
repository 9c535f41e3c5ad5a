/*
 * Sends a blocking HTTP request built from one URL string and returns the response body as UTF-8
 * text, or null when the status is not 200. For GET, request re-encodes each query value through
 * encodeQueryValues before building the URI. For any other method string it strips the query,
 * turns its pairs into a UTF-8 form body via parseParams, and posts that. Each call goes through
 * execute2, which opens a new DefaultHttpClient.
 */
package com.network.http;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 * @filename HttpUtil
 * 
 */
public final class HttpUtil
{
	private static String encodeQueryValues(String request)
	{

		StringBuffer mStringBuffer = new StringBuffer();
		try
		{
			int i = request.indexOf("?");
			if (i != -1)
			{
				mStringBuffer.append(request.substring(0, i + 1));
				request = request.substring(i + 1, request.length());
			}

			// Without a "?", the whole input is treated as the query string.
			String[] value = request.split("&");

			for (i = 0; i < value.length; i++)
			{
				String data = value[i].substring(0,
						value[i].indexOf("=") + 1);
				value[i] = value[i].substring(value[i].indexOf("=") + 1,
						value[i].length());

				if (i == 0)
				{
					mStringBuffer.append(String.format(data + "%s",
							URLEncoder.encode(value[i], "UTF-8")));
				} else
				{
					mStringBuffer.append(String.format("&" + data
							+ "%s", URLEncoder.encode(value[i], "UTF-8")));
				}
			}
			return mStringBuffer.toString();

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Reached only if UTF-8 is reported as unsupported.
		return "";
	}

	/**
	 * Only the exact lowercase "get" selects GET; every other value goes to POST. Returns null
	 * when the status is not 200 or the response carries no entity. URI and network errors
	 * propagate to the caller.
	 */
	public static String request(final String urlStr,
			final String requsetMean) throws Exception
	{
		String result = null;
		HttpEntity entity = null;
		HttpResponse response = null;
		int i;
		if ("get".equals(requsetMean))
		{
			Log.i("Http", "requsesMean is get!");
			String request = null;
			if (urlStr.indexOf("?") != -1)
			{
				// 处理中文请求参数
				request = encodeQueryValues(urlStr);
			} else
			{
				request = urlStr;
			}

			URI uri = new URI(request);

			HttpGet httpGet = new HttpGet(uri);

			response = execute2(httpGet);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{

				entity = response.getEntity();
			}
		} else
		{
			Log.i("Http", "requsesMean is post!");
			String url = urlStr;
			List<NameValuePair> nameValuePairs = null;
			i = url.indexOf("?");
			if (i != -1)
			{
				// The request is posted to everything before "?", and the query pairs move into
				// the form body.
				url = urlStr.substring(0, i);
				nameValuePairs = parseParams(urlStr);
			}

			HttpPost httpPost = new HttpPost(url);

			// 设置参数
			if (nameValuePairs != null)
			{
				UrlEncodedFormEntity urlEntityy = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				httpPost.setEntity(urlEntityy);
			}

			response = execute2(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				entity = response.getEntity();
			} 
		}
		if (entity != null)
		{
			result = EntityUtils.toString(entity, HTTP.UTF_8);
		}
		return result;
	}

	
	/**
	 * Creates a fresh client for each request, so no connection or cookie state is shared between
	 * calls.
	 */
	private static HttpResponse execute2(HttpRequestBase httpReqBase) throws IOException
	{

		HttpResponse response = null;

		HttpClient httpClient = new DefaultHttpClient();
		response = httpClient.execute(httpReqBase);

		return response;
	}

	/** 解析url传递过来的参数 */
	private static List parseParams(String url)
	{
		String paramsStr = null;
		// With "a=x%20y&b" this yields the pairs a="x y" and b="". An empty query after "?"
		// returns null, and request then posts with no body.
		paramsStr = url.substring(url.indexOf("?") + 1);
		List params = null;
		if (paramsStr != null && paramsStr.length() > 0)
		{
			params = new ArrayList();

			String[] paramArray = paramsStr.split("&");
			for (int i = 0; i < paramArray.length; i++)
			{
				String[] keyval = paramArray[i].split("=");
				BasicNameValuePair valuePair = new BasicNameValuePair(keyval[0],
						keyval.length > 1 ? Uri.decode(keyval[1]) : "");
				params.add(valuePair);
			}
		}
		return params;
	}

}
