/*
 * Turns push payload JSON into model objects. parsePolicy is the main entry: it maps each known
 * top-level key onto a DeviceInfo setter whose name does not match the key, so callers must read
 * fields through that mapping (for example, "timeBarrier" comes back from getPhoneNumber).
 * parseAlert builds a PushApsModel, using the private parseAppList and parseUrlList for its nested
 * arrays. getJsonInt and isSdCardAllowed read a single integer field, and parseTimeBarriers turns
 * a time-rule array into day and hour windows. JSON syntax errors are caught in each method and
 * become -1, null or a shorter list instead of being thrown.
 */
package com.nq.mdm.push;

import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.knox.model.KnoxAuditLog;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushJsonUtil {

    /**
     * Returns -1 for empty input, a missing or JSON-null key, or JSON that does not parse. The
     * value is read as text and then parsed, so both 5 and "5" give 5; for example, {"k":"12"}
     * with key "k" gives 12.
     */
    public static final int getJsonInt(String json, String key) {
        int i = -1;

        if (!TextUtils.isEmpty(json))
            try {
                JSONObject object = new JSONObject(json);

                if (!object.isNull(key))
                    i = Integer.parseInt(object.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return i;
    }

    public static final PushApsModel parseAlert(String json) {
        try {
            // Any exception yields null rather than a partial model. Keys that are absent or JSON
            // null leave the model's defaults in place.
            JSONObject object = new JSONObject(json);
            PushApsModel model = new PushApsModel();
            if (!object.isNull("alert"))
                model.setAlert(object.getString("alert"));
            if (!object.isNull("pwd"))
                model.setPwd(object.getString("pwd"));
            if (!object.isNull("sound"))
                model.setSound(object.getString("sound"));
            if (!object.isNull("badge"))
                model.setBadge(object.getInt("badge"));
            if (!object.isNull("applistid"))
                model.setAppListId(object.getString("applistid"));
            if (!object.isNull("applisttype"))
                model.setAppListType(object.getString("applisttype"));
            // The nested array is turned back into text and re-parsed by parseAppList; an empty
            // array gives the model null.
            if (!object.isNull("applist"))
                model.setAppList(parseAppList(object.getJSONArray("applist").toString()));
            // The URL-list keys reuse app-list fields: "urllistid" goes to setAppListName,
            // "urllisttype" to setAppListExtra, and "urllist" becomes a list of URL strings passed
            // to setAppItems.
            if (!object.isNull("urllistid"))
                model.setAppListName(object.getString("urllistid"));
            if (!object.isNull("urllisttype"))
                model.setAppListExtra(object.getString("urllisttype"));
            if (!object.isNull("urllist"))
                model.setAppItems(parseUrlList(object.getJSONArray("urllist").toString()));

            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final boolean isSdCardAllowed(String json) {
        // True whenever the key holds any integer other than -1, including 0; a missing key or
        // invalid JSON gives false. Example: {"sam-s-allowSDCard":"0"} returns true.
        return getJsonInt(json, "sam-s-allowSDCard") != -1;
    }

    public static final DeviceInfo parsePolicy(String json) {
        try {
            // Any exception returns null, so one bad element, such as "cmd":["18","x"], discards
            // the whole policy, not just that command.
            JSONObject object = new JSONObject(json);

            DeviceInfo deviceInfo = new DeviceInfo();
            if (!object.isNull("cmd")) {
                // Each element is read as a string and then parsed, so ["18", 19] gives {18, 19}.
                // Without a "cmd" key, appIds is left unset.
                JSONArray cmdArray = object.getJSONArray("cmd");
                int[] cmds = new int[cmdArray.length()];
                for (int i = 0; i < cmdArray.length(); i++)
                    cmds[i] = Integer.parseInt(cmdArray
                            .getString(i));
                deviceInfo.setAppIds(cmds);
            }
            if (!object.isNull("flownum"))
                deviceInfo.setUserName(object.getString("flownum"));
            // "aps" and "mem" are stored with get().toString(), so nested objects or arrays are
            // kept as their JSON text; the other keys use getString.
            if (!object.isNull("aps"))
                deviceInfo.setPassword(object.get("aps").toString());
            if (!object.isNull("mem"))
                deviceInfo
                        .setDeviceId(object.get("mem").toString());
            if (!object.isNull("password"))
                deviceInfo.setIpAddress(object.getString("password"));
            if (!object.isNull("restriction"))
                deviceInfo.setNetworkType(object.getString("restriction"));
            if (!object.isNull("encryption"))
                deviceInfo.setCarrier(object.getString("encryption"));
            if (!object.isNull("wifi"))
                deviceInfo.setLanguage(object.getString("wifi"));
            if (!object.isNull("vpn"))
                deviceInfo.setTimezone(object.getString("vpn"));
            if (!object.isNull("apn"))
                deviceInfo.setScreenResolution(object.getString("apn"));
            if (!object.isNull("id"))
                deviceInfo.setBatteryLevel(object.getString("id"));
            if (!object.isNull("types"))
                deviceInfo.setRemark(object.getString("types"));
            if (!object.isNull("del"))
                deviceInfo.setStorageTotal(object.getString("del"));
            if (!object.isNull("formatSDcard"))
                deviceInfo.setMemoryTotal(object.getString("formatSDcard"));
            if (!object.isNull("name"))
                deviceInfo.setCpuInfo(object.getString("name"));
            if (!object.isNull("description"))
                deviceInfo
                        .setKernelVersion(object.getString("description"));
            if (!object.isNull("isRemovable"))
                deviceInfo.setBuildNumber(object.getString("isRemovable"));
            if (!object.isNull("RemovalPassword"))
                deviceInfo.setLastCheckTime(object.getString("RemovalPassword"));
            if (!object.isNull("cert"))
                deviceInfo.setDeviceToken(object.getString("cert"));
            if (!object.isNull("violation"))
                deviceInfo.setBrand(object.getString("violation"));
            if (!object.isNull("delfolder"))
                deviceInfo.setModel(object.getString("delfolder"));
            if (!object.isNull("touchdown"))
                deviceInfo.setManufacturer(object.getString("touchdown"));
            if (!object.isNull("launcher"))
                deviceInfo.setImei(object.getString("launcher"));
            if (!object.isNull("appConfList"))
                deviceInfo.setWifiMac(object.getString("appConfList"));
            if (!object.isNull("policy"))
                deviceInfo.setBluetoothMac(object.getString("policy"));
            if (!object.isNull("knox"))
                deviceInfo.setDeviceName(object.getString("knox"));
            if (!object.isNull("manager"))
                deviceInfo.setKnoxSafeOperation(object.getString("manager"));
            // The time and geo rule arrays are kept as raw JSON text in the phone-number and
            // SIM-number fields, and callers test them with JsonArrayUtil.isEmptyJsonArray.
            if (!object.isNull("timeBarrier"))
                deviceInfo.setPhoneNumber(object.getString("timeBarrier"));
            if (!object.isNull("geoBarrier"))
                deviceInfo.setSimNumber(object.getString("geoBarrier"));
            if (!object.isNull("updateConfig"))
                deviceInfo.setOsVersion(object.getString("updateConfig"));
            return deviceInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析时间限制
     */
    public static final List parseTimeBarriers(String timeJson)
    {
        // Returns a raw List of KnoxAuditLog with one entry per object element. Non-object
        // elements are skipped, and text that is not a JSON array gives an empty list.
        List<KnoxAuditLog> atmes = new ArrayList<KnoxAuditLog>();
        // Times are parsed as hour and minute only, so "08:30" sets hours and minutes and leaves
        // the date part at the formatter's defaults.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            JSONArray jsonArray = new JSONArray(timeJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.optJSONObject(i);
                if (jObject != null) {
                    KnoxAuditLog times = new KnoxAuditLog();
                    // 处理period
                    String period = jObject.optString("period");
                    if (!TextUtils.isEmpty(period)) {
                        // Days are split on commas without trimming. "1,3,7" gives
                        // [Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY], which is [2, 4,
                        // 1]; "1, 3" keeps Monday but drops " 3" through a NumberFormatException.
                        String[] splits = period.split(",");
                        List<Integer> days = new ArrayList<Integer>();
                        for (String str : splits) {
                            try {
                                // 1-7依次对应星期一到星期日，转换为Calendar中的星期值
                                int day = Integer.valueOf(str);
                                // A number outside 1 to 7, such as 8, is still added, as -1,
                                // rather than skipped.
                                int result = -1;
                                if (day == 1) {
                                    result = Calendar.MONDAY;
                                } else if (day == 2) {
                                    result = Calendar.TUESDAY;
                                } else if (day == 3) {
                                    result = Calendar.WEDNESDAY;
                                } else if (day == 4) {
                                    result = Calendar.THURSDAY;
                                } else if (day == 5) {
                                    result = Calendar.FRIDAY;
                                } else if (day == 6) {
                                    result = Calendar.SATURDAY;
                                } else if (day == 7) {
                                    result = Calendar.SUNDAY;
                                }
                                days.add(result);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Entries are set only when "period" is non-empty; otherwise the object
                        // keeps its default entries.
                        times.setEntries(days);
                    }

                    // optString returns "" for a missing key, and "" fails to parse. A missing
                    // start or end therefore just leaves that bound unset, and the entry is still
                    // added.
                    String start = jObject.optString("timeStart");
                    try {
                        times.setStart(df.parse(start));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String end = jObject.optString("timeEnd");
                    try {
                        times.setEnd(df.parse(end));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    atmes.add(times);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.logException("PushJsonUtil", e);
        }

        return atmes;
    }

    /**
     * Returns null for an empty array and for any JSON error, including a non-object element, so
     * one bad entry drops the whole array.
     */
    private static AppInfo[] parseAppList(String json) {
        AppInfo[] apps = null;
        try {
            JSONArray array = new JSONArray(json);

            int i = array.length();
            if (i > 0) {
                apps = new AppInfo[i];
                for (int j = 0; j < i; j++) {
                    JSONObject object = array
                            .getJSONObject(j);
                    if (object != null) {
                        apps[j] = new AppInfo();
                        if (!object.isNull("appId"))
                            try {
                                // A non-numeric appId is logged and the field keeps its default,
                                // but the entry itself is kept.
                                apps[j].appId = Integer
                                        .parseInt(object
                                                .getString("appId"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        if (!object.isNull("appName"))
                            apps[j].appName = object
                                    .getString("appName");
                        if (!object.isNull("url"))
                            apps[j].url = object
                                    .getString("url");
                        if (!object.isNull("pkgName"))
                            apps[j].packageName = object
                                    .getString("pkgName");
                        if (!object.isNull("ver"))
                            apps[j].version = object
                                    .getString("ver");
                        if (!object.isNull("title"))
                            apps[j].title = object
                                    .getString("title");
                        // optInt turns non-numeric text into 0 for these three flags. versionCode
                        // and class fall back to -1 instead, and isInputKnox fills flags with 0 as
                        // its fallback.
                        if (!object.isNull("wifiDownload"))
                            apps[j].wifiDownload = object
                                    .optInt("wifiDownload");
                        if (!object.isNull("enable"))
                            apps[j].enable = object
                                    .optInt("enable");
                        if (!object.isNull("must"))
                            apps[j].must = object
                                    .optInt("must");
                        if (!object.isNull("appConf"))
                            apps[j].appConfig = object
                                    .getString("appConf");
                        if (!object.isNull("versionCode"))
                            apps[j].versionCode = object.optInt(
                                    "versionCode", -1);
                        if (!object.isNull("class")) {
                            apps[j].appClass = object
                                    .optInt("class", -1);
                        }
                        if (!object.isNull("isInputKnox")) {
                            apps[j].flags = object.optInt(
                                    "isInputKnox", 0);
                        }
                    }
                }
                System.out.println(apps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            apps = null;
        }
        return apps;
    }

    private static List parseUrlList(String json) {
        // Collects the "url" string of each element, in order. The first element that is not an
        // object or lacks "url" ends parsing, keeping the URLs gathered before it; for example,
        // [{"url":"a"},{},{"url":"b"}] gives ["a"].
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
                list.add(array.getJSONObject(i)
                        .getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.error("PushJsonUtil", e.getMessage());
        }
        return list;
    }

}
