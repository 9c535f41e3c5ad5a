package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The HPNS SDK's log, over android.util.Log. Lines logged with a context name its package, so
 * the logs of several HPNS apps on one device can be told apart.
 */
public class HpnsLogger
{
	private static String packageName = "";

	public static void prepare(Context context)
	{
		if (context != null)
			packageName = context.getPackageName();
	}

	private static String withContext(Context context, String msg)
	{
		return "[" + (context == null ? packageName : context.getPackageName()) + "] " + msg;
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void error(String tag, Context context, String msg)
	{
		Log.e(tag, withContext(context, msg));
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void info(String tag, Context context, String msg)
	{
		Log.i(tag, withContext(context, msg));
	}

	public static void infoWithContext(String tag, Context context, String msg)
	{
		info(tag, context, msg);
	}

	public static void i(String tag, String msg)
	{
		info(tag, msg);
	}

	public static void i(String tag, Context context, String msg)
	{
		info(tag, context, msg);
	}

	public static void e(String tag, String msg)
	{
		error(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void logException(Throwable ex)
	{
		errorTrace(ex);
	}

	public static void errorTrace(Throwable ex)
	{
		Log.e("Hpns", packageName, ex);
	}

	public static void printTrace(Throwable ex)
	{
		Log.w("Hpns", packageName, ex);
	}

	public static void infoTrace(Throwable ex)
	{
		Log.i("Hpns", packageName, ex);
	}
}
