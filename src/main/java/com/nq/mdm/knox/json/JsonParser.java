/*
 * Turns JSON text from the server into simple values and model objects: one integer field, the
 * samsung section of a config, and push alert policies with their app and URL lists. Each parser
 * builds a fresh JSONObject and copies only keys that are present and non-null, leaving other
 * model fields at their defaults. JSON errors are reported through the return value: getIntField
 * yields -1, the object parsers yield null, and parseUrlList keeps what it read before the error.
 * Nested arrays are converted back to text and parsed again by the private list helpers.
 */
package com.nq.mdm.knox.json;

import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.knox.model.KnoxPolicy;
import com.nq.mdm.model.PushApsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
    /**
     * Reads the field as a string and parses it, so {"n":"7"} and {"n":7} both give 7. Empty
     * input, a missing or null field, or malformed JSON gives -1.
     */
    public static int getIntField(String jsonString, String fieldName)
    {
        int result = -1;
        try
        {
            if (!TextUtils.isEmpty(jsonString))
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.isNull(fieldName))
                    result = Integer.parseInt(jsonObject.getString(fieldName));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static KnoxPolicy parseSamsungConfig(String json)
    {
        KnoxPolicy knoxPolicy;
        knoxPolicy = null;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // Valid JSON without a samsung key still returns an empty KnoxPolicy; only a thrown
            // exception, of any type, returns null.
            knoxPolicy = new KnoxPolicy();
            if (!jsonObject.isNull("samsung"))
                knoxPolicy.setSamsungData(jsonObject.getString("samsung"));
        } catch (Exception e){
            e.printStackTrace();
            knoxPolicy = null;
        }
        return knoxPolicy;
    }

    public static PushApsModel parseAlertPolicy(String json)
    {
        PushApsModel pushApsModel = null;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            pushApsModel = new PushApsModel();

            if (!jsonObject.isNull("alert"))
                pushApsModel.setAlert(jsonObject.getString("alert"));
            if (!jsonObject.isNull("pwd"))
                pushApsModel.setPwd(jsonObject.getString("pwd"));
            if (!jsonObject.isNull("sound"))
                pushApsModel.setSound(jsonObject.getString("sound"));
            if (!jsonObject.isNull("badge"))
                pushApsModel.setBadge(jsonObject.getInt("badge"));

            if (!jsonObject.isNull("applistid"))
                pushApsModel.setAppListId(jsonObject.getString("applistid"));
            if (!jsonObject.isNull("applisttype"))
                pushApsModel.setAppListType(jsonObject.getString("applisttype"));
            if (!jsonObject.isNull("applist"))
                pushApsModel.setAppList(parseAppList(jsonObject.getJSONArray("applist").toString()));
            if (!jsonObject.isNull("urllistid"))
                pushApsModel.setAppListName(jsonObject.getString("urllistid"));
            if (!jsonObject.isNull("urllisttype"))
                pushApsModel.setAppListExtra(jsonObject.getString("urllisttype"));
            if (!jsonObject.isNull("urllist"))
                pushApsModel.setAppItems(parseUrlList(jsonObject.getJSONArray("urllist").toString()));

        } catch (JSONException e)
        {
            e.printStackTrace();
            pushApsModel = null;
        }

        return pushApsModel;
    }

    /**
     * Never returns null. An error stops the loop but keeps earlier entries, so
     * [{"url":"a"},{"x":1}] yields ["a"] and logs the missing key.
     */
    private static List parseUrlList(String jsonString)
    {
        List urlList = new ArrayList();
        try
        {
            JSONArray urlJSONArray = new JSONArray(jsonString);
            for (int i = 0; i < urlJSONArray.length(); i++)
                urlList.add(urlJSONArray.getJSONObject(i).getString("url"));
        } catch (JSONException e)
        {
            e.printStackTrace();
            AppLogger.error("JsonAnalyzer", e.getMessage());
        }
        return urlList;
    }

    private static AppInfo[] parseAppList(String jsonString)
    {
        // Stays null for an empty array or any JSONException, because the parsed array is only
        // assigned after the loop completes.
        AppInfo[] appInfoList = null;
        try
        {
            JSONArray appInfoJSONArray = new JSONArray(jsonString);
            int length = appInfoJSONArray.length();
            if (length > 0)
            {
                // Slots line up with array positions. A slot stays null only if its element yields
                // no object.
                AppInfo[] parsedList = new AppInfo[length];
                for (int i = 0; i < length; i++)
                {
                    JSONObject appInfoJSONObject = appInfoJSONArray.getJSONObject(i);
                    if (appInfoJSONObject != null)
                    {
                        parsedList[i] = new AppInfo();
                        if (!appInfoJSONObject.isNull("appId"))
                            parsedList[i].appId = Integer.parseInt(appInfoJSONObject.getString("appId"));
                        if (!appInfoJSONObject.isNull("appName"))
                            parsedList[i].appName = appInfoJSONObject.getString("appName");
                        if (!appInfoJSONObject.isNull("url"))
                            parsedList[i].url = appInfoJSONObject.getString("url");
                        if (!appInfoJSONObject.isNull("pkgName"))
                            parsedList[i].packageName = appInfoJSONObject.getString("pkgName");
                        if (!appInfoJSONObject.isNull("ver"))
                            parsedList[i].version = appInfoJSONObject.getString("ver");
                        if (!appInfoJSONObject.isNull("title"))
                            parsedList[i].title = appInfoJSONObject.getString("title");
                        if (!appInfoJSONObject.isNull("wifiDownload"))
                            parsedList[i].wifiDownload = appInfoJSONObject.getInt("wifiDownload");
                        if (!appInfoJSONObject.isNull("enable"))
                            parsedList[i].enable = appInfoJSONObject.getInt("enable");
                        if (!appInfoJSONObject.isNull("must"))
                            parsedList[i].must = appInfoJSONObject.getInt("must");
                        if (!appInfoJSONObject.isNull("appConf"))
                            parsedList[i].appConfig = appInfoJSONObject.getString("appConf");
                    }
                }
                System.out.println(parsedList);
                appInfoList = parsedList;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return appInfoList;
    }

}
