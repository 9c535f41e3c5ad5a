/*
 * Repeating timer that reposts itself on a Handler: setTimer schedules the first run, and each run
 * asks the callback whether to schedule the next. The call to shouldRepeat is the tick itself, and
 * returning false ends the cycle. cancel removes pending runs and drops the callback.
 */
package com.nq.mdm.util;

import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;

/**
 * @Description 定时器
 */
public final class RepeatTimer implements Runnable
{

    /**
     * 事件ID
     */
    private int eventId;
    /**
     * 开始计时的时间点
     */
    private String beginTime;
    /**
     * 定时间隔
     */
    private long intervalMillis;
    /**
     * 事件监听器
     */
    private TimerCallback callback;

    /**
     * handler
     */
    private Handler handler;

    /**
     * Without beginTime the delay is the plain interval. Otherwise it aligns to beginTime: with an
     * interval of 60000 and beginTime 150000 ms ago, 150000 % 60000 = 30000, so the next run is
     * 60000 - 30000 = 30000 ms away. A beginTime in the future is waited for.
     */
    private long getDelayedMillis()
    {
        long later;

        if (TextUtils.isEmpty(beginTime))
        {
            later = intervalMillis;
        }
        else
        {
            final long diff = DateUtil.millisSince(beginTime);// 返回正数表示过去的一个时点，负数表示未来的一个时点
            if (diff <= 0)
            { // 在未来发生，相差(0 - diff)
                later = (0 - diff);
            }
            else
            {
                later = intervalMillis - (diff % intervalMillis);
            }

            AppLogger.debug("TimerUtil",
                    "getDelayedMillis : eventID=" + eventId + ", later=" + later);
        }

        return later;
    }

    /**
     * 清除所有定时器
     */
    public final void cancel()
    {
        if (handler != null)
        {
            handler.removeCallbacks(this);
            handler = null;
        }

        this.callback = null;
    }

    /**
     * 设置定时器，覆盖之前的设置
     *
     * @param intevalMillis 定时器定时循环间隔（毫秒）
     * @param callback      定时器事件监听器
     * @return true 表示设置成功
     */
    public final boolean setTimer(final long intevalMillis, final TimerCallback callback)
    {
        boolean ret = true;

        AppLogger.debug("TimerUtil", "setTimer: eventID=" + 1 + ",beginTime="
                + (String) null + ",intevalFre=" + intevalMillis);

        if (handler == null)
        {
            // new Handler() binds to the calling thread's Looper, so setTimer must be called on a
            // thread that has one, and ticks run on that thread.
            handler = new Handler();
        }
        else
        {
            // 停止之前的，启用新的
            handler.removeCallbacks(this);
        }

        beginTime = null;
        this.intervalMillis = intevalMillis;
        this.callback = callback;
        this.eventId = 1;

        handler.postDelayed(this, getDelayedMillis());

        return ret;
    }

    @Override
    public final void run()
    {
        if (callback != null)
        {
            if (callback.shouldRepeat())
            {
                handler.postDelayed(this, getDelayedMillis());
            }
        }
    }
}
