/*
 * Turns the newest policy rule on or off depending on whether the current time, or a given
 * location, falls inside its fence. Each check reads only the row with the highest _id from
 * ProviderUris.policyRuleUri. It returns early when JsonArrayUtil reports the rule's JSON array as
 * empty, and otherwise computes a match. When the match differs from the stored ACTIVED flag, it
 * logs the policy result through PushCommandManager, vibrates and writes the flipped flag back.
 * Time fences come from PushJsonUtil.parseTimeBarriers; location fences compare a haversine
 * distance with a radius.
 */
package com.nq.mdm.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Vibrator;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.knox.model.KnoxAuditLog;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.push.PushJsonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleChecker {
    private static final String TAG = RuleChecker.class.getName();

    // today's date with the hour and minute of the given date
    private static Date strip(Date date) {
        // Seconds and milliseconds are not set, so they stay those of the moment strip runs.
        Calendar now = Calendar.getInstance();

        Calendar d = Calendar.getInstance();
        d.setTime(date);

        now.set(Calendar.HOUR_OF_DAY, d.get(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE , d.get(Calendar.MINUTE));

        return now.getTime();
    }

    public final static void checkTimeRule(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {"_id", "TIME_RULE", "DATA", "ACTIVED"};

        // Only the first row, the one with the highest _id, is evaluated.
        Cursor cur = cr.query(ProviderUris.policyRuleUri, projection, null, null,
                "_id DESC");
        boolean actived;
        boolean ruleMatch = false;
        if (cur != null) {
            if(cur.moveToFirst()) {
                int id = cur.getInt(0);
                String json = cur.getString(1);

                // The cursor is closed before this early return, and ACTIVED is left as stored.
                if (JsonArrayUtil.isEmptyJsonArray(json)) {
                    AppLogger.debug(TAG, "没有时间围栏配置，不再处理");
                    cur.close();
                    return;
                }
                String dataString = cur.getString(2);
                // Any ACTIVED value other than 1 counts as inactive.
                actived = cur.getInt(3) == 1 ? true : false;

                List<KnoxAuditLog> ware = PushJsonUtil.parseTimeBarriers(json);

                // The first barrier that matches ends the loop with a match. A barrier missing its
                // start or end ends the loop with no match, and later barriers are skipped.
                for(KnoxAuditLog timeWare : ware) {
                    Date start = timeWare.getStart();
                    Date end = timeWare.getEnd();

                    if (start == null || end == null) {
                        AppLogger.debug(TAG, "时间不正确，无法判断，退出");
                        ruleMatch = false;
                        break;
                    }

                    Calendar now = Calendar.getInstance();
                    Calendar nStart = Calendar.getInstance();
                    nStart.setTime(strip(timeWare.getStart()));
                    Calendar nEnd = Calendar.getInstance();
                    nEnd.setTime(strip(timeWare.getEnd()));

                    // For a same-day window, now must lie strictly between start and end, and
                    // today's DAY_OF_WEEK must be in the entries. For example, for 09:00 to 18:00
                    // at 10:30 on a Tuesday, the entries need Calendar.TUESDAY.
                    if (nStart.compareTo(nEnd) < 0) {
                        if(nStart.compareTo(now) < 0 && now.compareTo(nEnd) < 0) {
                            if (timeWare.getEntries().contains(now.get(Calendar.DAY_OF_WEEK))) {
                                ruleMatch = true;
                                break;
                            }
                        }
                    } else {
                        // Start at or after end means the window crosses midnight. For example,
                        // with 22:00 to 06:00, at 23:00 the end becomes tomorrow 06:00 and at 01:00
                        // the start becomes yesterday 22:00; the end day's weekday is the one checked.
                        if (now.compareTo(nEnd) < 0) {
                            nStart.add(Calendar.DAY_OF_YEAR, -1);
                        } else {
                            nEnd.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        if(nStart.compareTo(now) < 0 && now.compareTo(nEnd) < 0) {
                            //取窗口结束当天的星期
                            if (timeWare.getEntries().contains(nEnd.get(Calendar.DAY_OF_WEEK))) {
                                ruleMatch = true;
                                break;
                            }
                        }
                    }
                    ruleMatch = false;
                }

                // The state changes only on a mismatch. Here !actived equals ruleMatch, so the row
                // takes the new match value.
                if(actived != ruleMatch) {
                    AppLogger.debug(TAG, "执行策略:" + dataString + ",actived:" + actived + ",ruleMatch:" + ruleMatch);
                    PushCommandManager.getInstance(context).logPolicyResult(dataString, ruleMatch);
                    updateRuleState(context, id, !actived);
                } else {
                    AppLogger.debug(TAG, "该策略的状态无需改变,actived:" + actived + ",ruleMatch" + ruleMatch);
                }
            }

            cur.close();
        }
    }

    public final static void checkLocationRule(Context context, double latitude, double longitude) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {"_id", "LOC_RULE", "DATA", "ACTIVED"};

        Cursor cur = cr.query(ProviderUris.policyRuleUri, projection, null, null,
                "_id DESC");
        boolean actived;
        boolean ruleMatch = false;
        if (cur != null) {
            if(cur.moveToFirst()) {
                int id = cur.getInt(0);
                String json = cur.getString(1);

                if (JsonArrayUtil.isEmptyJsonArray(json)) {
                    AppLogger.debug(TAG, "没有地理围栏配置，不再处理");
                    cur.close();
                    return;
                }

                String dataString = cur.getString(2);
                actived = cur.getInt(3) == 1 ? true : false;

                ruleMatch = isInsideFence(json, latitude, longitude);

                // Same transition as the time check: the rule is logged, vibrated and written back
                // only when the fence result differs from ACTIVED.
                if(actived != ruleMatch) {
                    AppLogger.debug(TAG, "执行策略:" + dataString + ",actived:" + actived + ",ruleMatch:" + ruleMatch);
                    PushCommandManager.getInstance(context).logPolicyResult(dataString, ruleMatch);
                    updateRuleState(context, id, !actived);
                } else {
                    AppLogger.debug(TAG, "该策略的状态无需改变,actived:" + actived + ",ruleMatch:" + ruleMatch);
                }
            }

            cur.close();
        }
    }

    private final static void updateRuleState(Context context, int id, boolean ruleMatch) {
        // Vibrates with no delay, then 100 ms on, 100 ms off and 100 ms on, without repeating
        // (-1). It then writes the new state as 1 or 0 to the row with the given _id. The
        // parameter carries the new state, not a freshly computed match.
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0,100,100,100};
        vibrator.vibrate(pattern, -1);

        ContentValues updateValues = new ContentValues();
        updateValues.put("ACTIVED", ruleMatch ? 1 : 0);

        context.getContentResolver().update(ProviderUris.policyRuleUri, updateValues,
                "_id=?", new String[]{id + ""});
    }

    private static boolean isInsideFence(String json, double latitude, double longitude) {
        try {
            JSONArray fence = new JSONArray(json);
            // Only the first object of the fence array is checked; a missing or non-object first
            // entry gives false.
            JSONObject jo = fence.optJSONObject(0);

            if (jo != null) {
                String location = jo.optString("center");
                // A missing radius defaults to -1, which gives false.
                double radius = jo.optDouble("radius", -1);

                if (location == null || radius == -1) {
                    return false;
                }

                // center holds "latitude,longitude". Both points are passed to haversineDistance
                // in longitude, latitude order.
                String[] arr = location.split(",");
                String lati = arr[0];
                String longi = arr[1];

                double range = LocationUtil.haversineDistance(longitude, latitude, Double.valueOf(longi), Double.valueOf(lati));

                AppLogger.debug(TAG, "与规则中点的距离差为：" + range + "米");
                // The match is strict. With radius 500, a distance of 499.9 matches and 500 does
                // not; the distance is compared exactly as LocationUtil returns it.
                if (range < radius) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON gives false, which switches an active rule off.
            e.printStackTrace();
            AppLogger.logException(TAG, e);
        }

        return false;
    }

}
