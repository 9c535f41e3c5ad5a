/*
 * Gathers push-service statistics and sends them as form fields to a collection endpoint.
 * postStatisticsInfo pulls device identifiers, engine HID and version, first-registration time and
 * master package, plus per-app message counts from StatisticsDbHelper, packs them into three JSON
 * objects, hands them to an HttpPostThread and records the post time. postNetErrorInfo sends a
 * smaller public-info plus error-type payload. State lives in static counters shared with other
 * classes, and the daily post relies on the timer set by setPostStatisticsTimer.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.torlazo.hpe.Service;
import com.torlazo.hpe.util.HpnsTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsInfo
{
	/**
	 * Sent as NetChangeTime in the daily post and zeroed by deleteStatistics.
	 */
	public static int netChangeTime;
	private static int resetCounter;
	public static int enabledFlag;

	public static void startStatisticsThread()
	{
		(new StatisticsTimerThread()).start();
	}

	/**
	 * netChangeTime is zeroed every time, but stored counts are cleared only while external
	 * storage is mounted; database errors are logged and swallowed.
	 */
	public static void deleteStatistics(Context context)
	{
		netChangeTime = 0;
		if (isExternalStorageMounted())
			try
			{
				StatisticsDbHelper dbHelper = StatisticsDbHelper.getInstance(context);
				dbHelper.deleteAll();
			} catch (Exception ex)
			{
				HpnsLog.error("HpnsStatisticsInfo", new StringBuilder("hpnsStaticsInfoDelete | catch db error").toString());
			}
	}

	/**
	 * Builds "appId_regId_count;" per database row, so rows (5, count 3) and (8, count 0) give
	 * "5_R5_3;8_R8_0;" where R5 and R8 are reg ids from the engine adapter. With no adapter the
	 * reg id stays "", since it is never reset between rows. Returns "" when storage is unmounted
	 * or the table is empty; an error keeps entries built before it.
	 */
	private static String queryMsgCounts(Context context)
	{
		String queue = "";
		Cursor cursor = null;
		String appId = null;
		String regid = "";
		if (isExternalStorageMounted())
			try
			{
				StatisticsDbHelper dbHelper = StatisticsDbHelper.getInstance(context);
	            cursor = dbHelper.queryAll();
	            if (cursor != null)
	            {
	            	// moveToFirst handles row 0 and the while loop continues from row 1, so each
	            	// row is visited exactly once.
	            	if (cursor.moveToFirst())
	            	{
	            		appId = cursor.getString(cursor.getColumnIndex("_appId"));
	            		int msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
	            		HpnsLog.info("HpnsStatisticsInfo", (new StringBuilder("hpnsMsgCountQueueall appId: ")).append(appId).append(" count:").append(msgCount).toString());
	            		if (Service.engineAdapter != null)
	            		{
	            			// appId is read as text and must parse as an int, otherwise the
	            			// exception ends the walk.
	            			regid = Service.engineAdapter.nmsQueryRegIdViaAppId(Integer.parseInt(appId));
	            		}
	            		queue = (new StringBuilder(String.valueOf(queue))).append(appId + "_" + regid + "_" + msgCount).append(';').toString();
	            	}
	            	while (cursor.moveToNext())
	            	{
	            		appId = cursor.getString(cursor.getColumnIndex("_appId"));
	            		int msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
	            		HpnsLog.info("HpnsStatisticsInfo", (new StringBuilder("hpnsMsgCountQueueall while appId: ")).append(appId).append(" count:").append(msgCount).toString());
	            		if (Service.engineAdapter != null)
	            		{
	            			regid = Service.engineAdapter.nmsQueryRegIdViaAppId(Integer.parseInt(appId));
	            		}
	            		queue = (new StringBuilder(String.valueOf(queue))).append(appId + "_" + regid + "_" + msgCount).append(';').toString();
	            	}

	            	cursor.close();
	            }
			} catch (Exception ex)
			{
				HpnsLog.error("HpnsStatisticsInfo", (new StringBuilder("hpnsMsgCountQueueall | catch queue db error")).toString());
			}
		return queue;
	}

	/**
	 * Sets timer id 12 for 86400 seconds, one day; a non-zero status is only logged, never
	 * retried.
	 */
	public static void setPostStatisticsTimer()
	{
		int postStatisticsTimer = 86400;
		int status = HpnsTimer.setTimer(12, postStatisticsTimer);
		if (status == 0)
			HpnsLog.info("HpnsStatisticsInfo", (new StringBuilder("setPostStatisticsTimer | set timer succeful setPostStatisticsTimer = ")).append(86400).append("s").toString());
		else
			HpnsLog.error("HpnsStatisticsInfo", (new StringBuilder("setPostStatisticsTimer | setTimer status: ")).append(status).toString());
	}

	public static void postStatisticsInfo()
	{
		int majorVersion = 0;
		int minorVersion = 0;
		Context context = Service.getContext();
		// Without a Service context nothing is collected or posted.
		if (context == null)
			HpnsLog.info("HpnsStatisticsInfo", "service context is null");
		else
		{
			int statisticTime = netChangeTime;
			String firstRegPnTime = HpnsCommonUtils.getFirstRegPnTime(context);
			String masterPkgName = Service.getContext().getPackageName();
			String imsi = HpnsCommonUtils.getIMSI(context);
			String imei = HpnsCommonUtils.getIMEI(context);
			String os = (new StringBuilder("android")).append(android.os.Build.VERSION.RELEASE).toString();
			String sdkVersion = (new StringBuilder()).append(10).toString();
			// Fallback HID and versions used when the engine adapter has not been created yet.
			String hid = "00000000";
			majorVersion = 0;
			minorVersion = 0;
			String msgCount = queryMsgCounts(context);
			if (Service.engineAdapter != null)
			{
				hid = Service.engineAdapter.nmsGetHID();
				majorVersion = Service.engineAdapter.nmsGetMajorVersion();
				minorVersion = Service.engineAdapter.nmsGetMinorVersion();
			}
			
			HpnsLog.info("HpnsStatisticsInfo",
					"PN statistics | get netwokChangeTimer:" + statisticTime + " FirstRegPnTime:" + firstRegPnTime + " MasterPackageName:" + masterPkgName + " imsi:" + imsi + " IMEI:" + imei + " OS:" + os + " sdkVer:" + sdkVersion + " HID:" + hid + " MajorVersion:" + majorVersion + " MinorVersion:" + minorVersion + " msgCount:" + msgCount);
			
			JSONObject daily = new JSONObject();
			JSONObject pub = new JSONObject();
			
			JSONObject msg_count = new JSONObject();
			try
			{
				daily.put("NetChangeTime", statisticTime);
				daily.put("FirstRegTime", firstRegPnTime);
				daily.put("MasterPkgName", masterPkgName);
				pub.put("imsi", imsi);
				pub.put("IMEI", imei);
				pub.put("OS", os);
				pub.put("SDKVersion", 10);
				pub.put("HID", hid);
				pub.put("MajorVersion", majorVersion);
				pub.put("MinorVersion", minorVersion);
				msg_count.put("msgCount", msgCount);

				List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>(2);
				parameter.add(new BasicNameValuePair("dailyInfo", daily.toString()));
				parameter.add(new BasicNameValuePair("publicInfo", pub.toString()));
				parameter.add(new BasicNameValuePair("msgCountInfo", msg_count.toString()));
				String STATISTICS_URL = "https://collector.example/collection/index.php";
				HpnsLog.info("HpnsStatisticsInfo", (new StringBuilder("post statisticInfo:")).append(parameter.toString()).append(" to url:")
						.append(STATISTICS_URL).toString());
				// The request runs on its own thread, so this method returns before the server
				// answers.
				HttpPostThread resetThread = new HttpPostThread(context, STATISTICS_URL, parameter);
				resetThread.start();
			} catch (JSONException ex)
			{
				HpnsLog.error("HpnsStatisticsInfo", (new StringBuilder("build statistic json error when post info:")).append(ex.getMessage())
						.toString());
				return;
			}
			// The post time is stored as soon as the thread starts, not after a reply; a JSON
			// error returns earlier, so no time is recorded then.
			HpnsCommonUtils.storePostInfoTime(context, System.currentTimeMillis() / 1000);
		}
	}

	public static void noOp()
	{
	}

	public static void postNetErrorInfo()
	{
		int majorVersion = 0;
		int minorVersion = 0;
		Context context = Service.getContext();
		// A null context is passed on here, in which case getIMSI and getIMEI return "".
		String imsi = HpnsCommonUtils.getIMSI(context);
		String imei = HpnsCommonUtils.getIMEI(context);
		String os = (new StringBuilder("android")).append(android.os.Build.VERSION.RELEASE).toString();
		String hid = "00000000";
		majorVersion = 0;
		minorVersion = 0;
		if (Service.engineAdapter != null)
		{
			hid = Service.engineAdapter.nmsGetHID();
			majorVersion = Service.engineAdapter.nmsGetMajorVersion();
			minorVersion = Service.engineAdapter.nmsGetMinorVersion();
		}

		JSONObject pub = new JSONObject();
		JSONObject netError = new JSONObject();
		try
		{
			// errorType is always 0 in this payload.
			netError.put("errorType", 0);
			pub.put("imsi", imsi);
			pub.put("IMEI", imei);
			pub.put("OS", os);
			pub.put("SDKVersion", 10);
			pub.put("HID", hid);
			pub.put("MajorVersion", majorVersion);
			pub.put("MinorVersion", minorVersion);

			List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>(2);
			parameter.add(new BasicNameValuePair("publicInfo", pub.toString()));
			parameter.add(new BasicNameValuePair("netErrorType", netError.toString()));
			String STATISTICS_URL = "https://collector.example/collection/net_error.php";
			HpnsLog.info("HpnsStatisticsInfo", (new StringBuilder("post NetErrorType:")).append(parameter.toString()).append(" to url:")
					.append(STATISTICS_URL).toString());
			HttpPostThread resetThread = new HttpPostThread(context, STATISTICS_URL, parameter);
			resetThread.start();
		} catch (JSONException ex)
		{
			HpnsLog.error("HpnsStatisticsInfo", (new StringBuilder("Statistics netError info json error when post info:")).append(ex.getMessage())
					.toString());
			return;
		}
	}

	public static void resetStatisticsCounter()
	{
		resetCounter = 0;
	}

	private static boolean isExternalStorageMounted()
	{
		// All database access in this class is gated on this check.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Seeds the shared counters at class load: both counts 0 and enabledFlag 1.
	 */
	static
	{
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		netChangeTime = 0;
		resetCounter = 0;
		enabledFlag = 1;
	}
}
