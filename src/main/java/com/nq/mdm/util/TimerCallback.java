/*
 * Called on each timer tick; returning true schedules the next tick.
 */
package com.nq.mdm.util;

public interface TimerCallback
{
    boolean shouldRepeat();
}
