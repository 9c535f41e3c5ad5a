/*
 * Converts between epoch millis and text in the format "yyyy-MM-dd kk:mm:ss", and measures elapsed
 * time from such text to now.
 */
package com.nq.mdm.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间操作相关公共类
 */
public final class DateUtil
{

    public static long parseToMillis(final String time)
    {
        // -1 signals a parse failure, so callers cannot tell it apart from one millisecond before
        // the epoch.
        long millis = -1;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

        try
        {
            Date d = f.parse(time);
            millis = d.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return millis;
    }

    private static long diffMillis(final String time1, final String time2)
    {
        final long t1 = parseToMillis(time1);
        final long t2 = parseToMillis(time2);

        // A parse failure on either side yields -1 instead of a difference.
        if (t1 == -1 || t2 == -1)
            return -1;

        return t1 - t2;
    }

    /**
     * 当前时间串
     */
    public static String nowText()
    {
        return formatMillis(new Date().getTime());
    }


    /**
     * @return 返回时间串，格式为"yyyy-MM-dd kk:mm:ss"
     */
    public static String formatMillis(final long timeMillis)
    {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", timeMillis).toString();
    }

    /**
     * @return 返回指定时间当前多少天了
     */
    public static long daysSince(final String timeText)
    {
        // Integer division truncates toward zero: 36 hours ago gives 129600000 / 86400000 = 1 day,
        // and a parse failure's -1 gives 0.
        return diffMillis(nowText(), timeText) / (24 * 3600 * 1000l);
    }

    /**
     * @return 返回指定时间当前多少毫秒了，如果是将来的一个指定时间，则返回负数
     */
    public static long millisSince(final String timeText)
    {
        return diffMillis(nowText(), timeText);
    }


}
