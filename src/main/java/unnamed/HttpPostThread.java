package unnamed;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a form to the statistics collector, when there is a network.
 */
public final class HttpPostThread extends java.lang.Thread
{
	private final Context context;
	private final String url;
	private final List<BasicNameValuePair> params;

	public HttpPostThread(Context context, String url, List<BasicNameValuePair> params)
	{
		this.context = context;
		this.url = url;
		this.params = params;
	}

	public final void run()
	{
		if (!HpnsCommonUtils.isNetworkActive(this.context))
		{
			HpnsLog.error("HpnsHttpPost", "no network, not posting to " + this.url);
			return;
		}
		HttpURLConnection conn = null;
		try
		{
			byte[] body = URLEncodedUtils.format(this.params, "UTF-8").getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(this.url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			HpnsLog.info("HpnsHttpPost", "post to " + this.url + ": " + conn.getResponseCode());
		} catch (Exception ex)
		{
			HpnsLog.error("HpnsHttpPost", "post to " + this.url + " failed: " + ex);
		} finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
