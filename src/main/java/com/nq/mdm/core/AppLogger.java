/*
 * Writes log messages both to the Android log and to text files under the debug, error and push
 * directories from DeviceConstants, with one file per day. Every public method first checks the
 * shared enabled flag, then logs to Log at its level and appends the same line through
 * writeToFile. error and logPush also append that line to a second directory. logRegister also
 * appends to one undated register log file, and logException turns a full stack trace into text
 * before logging it.
 */
package com.nq.mdm.core;

import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.nq.mdm.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The logging class for debugging.
 */
public final class AppLogger {
	
	/**
	 * Gates every public method; it is private and set only by this initializer.
	 */
	private static boolean enabled = true;
	
	public static void debug(final String tag, final String info) {
		if (enabled) {
			Log.d(tag, info);
			writeToFile(DeviceConstants.debugDir, tag, info);
		}
	}
	
	public static void info(final String tag, final String info) {
		if (enabled) {
			Log.i(tag, info);
			writeToFile(DeviceConstants.debugDir, tag, info);
		}
	}
	
	public static void error(final String tag, final String info) {
		if (enabled) {
			Log.e(tag, info);
			writeToFile(DeviceConstants.debugDir, tag, info);
			writeToFile(DeviceConstants.errorDir, tag, info);
		}
	}
	
	public static void logRegister(final String tag, final String info) {
		if (enabled) {
			Log.d(tag, info);
			writeToFile(DeviceConstants.debugDir, tag, info);
			// The register log is a single file without a date suffix.
			final String registerFile = DeviceConstants.registerLogFile;
			try {
				// Files are written only when the parsed SDK level is above 4; on older levels,
				// and on any IOException, the line reaches Log alone and the failure is swallowed.
				if (Integer.parseInt(Build.VERSION.SDK) > 4) {
					final File newfile = new File(registerFile);
					if (!newfile.getParentFile().exists()) {
						newfile.getParentFile().mkdirs();
					}
					final FileWriter writer = new FileWriter(newfile, true);
					writer.write("[" + DateUtil.nowText() + "] " + tag + " : " + info
							+ "\n");
					writer.close();
				}
			} catch (final IOException ex) {

			}
		}
	}
	
	public static void logPush(final String tag, final String info) {
		if (enabled) {
			Log.d(tag, info);
			writeToFile(DeviceConstants.debugDir, tag, info);
			writeToFile(DeviceConstants.pushDir, tag, info);
		}
	}
	
	public static void logException(final String tag, final Throwable ex) {
		if (enabled) {
			String exStr = "";
			final ByteArrayOutputStream ba = new ByteArrayOutputStream();
			final PrintWriter ps = new PrintWriter(ba);
			// printStackTrace writes into the PrintWriter's buffer, and closing it flushes that
			// buffer into ba before toString reads it.
			ex.printStackTrace(ps);
			ps.close();
			exStr = ba.toString();
			Log.d(tag, exStr);
			writeToFile(DeviceConstants.debugDir, tag, exStr);
		}
	}
	
	/**
	 * Appends "[time] tag : info" to the file made of the directory prefix, today's date as
	 * yyyy-MM-dd and ".log", so each directory gets a new file per day. Missing parent directories
	 * are created before the append.
	 */
	private static void writeToFile(final String file, final String tag,
                final String info) {
		final Date time = new Date();
		final String nowstr =
				DateUtil.formatMillis(time.getTime());
		final String timeStr = DateFormat.format(
                        "yyyy-MM-dd", time).toString();
		
		try {
			if (Integer.parseInt(Build.VERSION.SDK) > 4) {
				final File newfile = new File(file + timeStr + ".log");
				if (!newfile.getParentFile().exists()) {
					newfile.getParentFile().mkdirs();
				}
				final FileWriter writer = new FileWriter(newfile, true);
				writer.write("[" + nowstr + "] " + tag + " : " + info
						+ "\n");
				writer.close();
			}
		} catch (final IOException ex) {

		}
	}
}
