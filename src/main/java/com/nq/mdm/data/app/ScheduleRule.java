/*
 * Holds one rule: an enabled flag, int days, priority, start and end hours, flags and two strings.
 */
package com.nq.mdm.data.app;

public final class ScheduleRule {
    public boolean enabled;
    public int days;
    public int priority;
    public String description;
    public int startHour;
    public int endHour;
    public int flags;
    public String label;
}
