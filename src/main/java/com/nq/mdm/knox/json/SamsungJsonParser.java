/*
 * Parses the Samsung-specific sections of server JSON into Knox model objects, one static method
 * per section. Each method reads a fresh JSONObject and copies every present, non-null key into
 * one setter of a new model, so absent keys leave model defaults and key names must match the
 * payload exactly. The setter each key feeds is fixed by the code rather than by matching names;
 * for example, "email" goes to setKnoxLicense. Trace a key through its method before renaming
 * either side. On errors the object parsers return null. parseStringList instead returns whatever
 * it collected, and parseMailAccount and parsePasswordPolicy also return null for null or empty
 * input.
 */
package com.nq.mdm.knox.json;

import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.knox.model.KnoxPolicyGroup;
import com.nq.mdm.knox.model.KnoxProfile;
import com.nq.mdm.knox.model.KnoxRestrictions;
import com.nq.mdm.knox.model.KnoxSafePolicy;
import com.nq.mdm.knox.model.KnoxSamsungModel;
import com.nq.mdm.knox.model.KnoxSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SamsungJsonParser extends JsonParser
{
    /**
     * Collects the named field from each object in a JSON array given as text. It never returns
     * null; an error stops at the failing element and keeps earlier values, for example
     * [{"ip":"a"},{}] with "ip" yields ["a"].
     */
    private static List parseStringList(String jsonString, String fieldName)
    {
        ArrayList values = new ArrayList();
        try
        {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++)
                values.add(jsonArray.getJSONObject(i).getString(fieldName));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            AppLogger.error("SamsungJsonAnalyzer", e.getMessage());
        }
        return values;
    }

    /**
     * Each of the three sections is stored as a string without further parsing. Catching Exception
     * rather than JSONException means any failure, not only malformed JSON, returns null.
     */
    public static KnoxSamsungModel parseLicenseConfig(String jsonString)
    {
        KnoxSamsungModel samsungModel = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            samsungModel = new KnoxSamsungModel();
            // The license value feeds setValueArray, safe feeds setSafeJson and knox feeds
            // setProfileJson.
            if (!jsonObject.isNull("license"))
                samsungModel.setValueArray(jsonObject.getString("license"));
            if (!jsonObject.isNull("safe"))
                samsungModel.setSafeJson(jsonObject.getString("safe"));
            if (!jsonObject.isNull("knox"))
                samsungModel.setProfileJson(jsonObject.getString("knox"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            samsungModel = null;
        }
        return samsungModel;
    }

    /**
     * Five keys map one-to-one to setters, and any exception discards the partial profile and
     * returns null.
     */
    public static KnoxProfile parseKnoxProfile(String jsonString)
    {
        KnoxProfile knoxProfile = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            knoxProfile = new KnoxProfile();
            // email feeds setKnoxLicense and password feeds setSdCardPolicy.
            if (!jsonObject.isNull("email"))
                knoxProfile.setKnoxLicense(jsonObject.getString("email"));
            if (!jsonObject.isNull("password"))
                knoxProfile.setSdCardPolicy(jsonObject.getString("password"));
            // As in the SAFE section: browserlist is the URL list, restriction the permission flags
            if (!jsonObject.isNull("browserlist"))
                knoxProfile.setSafeLicense(jsonObject.getString("browserlist"));
            if (!jsonObject.isNull("restriction"))
                knoxProfile.setAppPolicy(jsonObject.getString("restriction"));
            // firewall feeds setCertPolicy.
            if (!jsonObject.isNull("firewall"))
                knoxProfile.setCertPolicy(jsonObject.getString("firewall"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            knoxProfile = null;
        }
        return knoxProfile;
    }

    /**
     * Only JSONException is caught here. A malformed element inside one of the three lists does
     * not fail the policy, because parseStringList swallows its own errors and returns a shorter
     * list.
     */
    public static KnoxPolicyGroup parseEmailPolicy(String jsonString)
    {
        KnoxPolicyGroup policyGroup = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            policyGroup = new KnoxPolicyGroup();
            // listid feeds setName and listtype feeds setId.
            if (!jsonObject.isNull("listid"))
                policyGroup.setName(jsonObject.getString("listid"));
            if (!jsonObject.isNull("listtype"))
                policyGroup.setId(jsonObject.getString("listtype"));
            if (!jsonObject.isNull("urllist"))
                policyGroup.setApps(parseStringList(jsonObject.getJSONArray("urllist").toString(), "url"));
            if (!jsonObject.isNull("blacklist"))
                policyGroup.setDevices(parseStringList(jsonObject.getJSONArray("blacklist").toString(), "ip"));
            if (!jsonObject.isNull("whitelist"))
                policyGroup.setUsers(parseStringList(jsonObject.getJSONArray("whitelist").toString(), "ip"));
        } catch (JSONException e) {
            e.printStackTrace();
            policyGroup = null;
        }

        return policyGroup;
    }

    /**
     * Six keys, each copied as a string; catching Exception means any failure returns null.
     */
    public static KnoxSafePolicy parseDevicePolicy(String jsonString)
    {
        KnoxSafePolicy safePolicy = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            safePolicy = new KnoxSafePolicy();
            // restriction feeds setAppControl, browserlist setContainerJson and apppolicy
            // setRestrictionJson.
            if (!jsonObject.isNull("restriction"))
                safePolicy.setAppControl(jsonObject.getString("restriction"));
            if (!jsonObject.isNull("browserlist"))
                safePolicy.setContainerJson(jsonObject.getString("browserlist"));
            if (!jsonObject.isNull("apppolicy"))
                safePolicy.setRestrictionJson(jsonObject.getString("apppolicy"));
            // Matched exactly as spelled here, so the payload must use "encrytion"; it feeds
            // setSdCardJson.
            if (!jsonObject.isNull("encrytion"))
                safePolicy.setSdCardJson(jsonObject.getString("encrytion"));
            // emailrestriction feeds setFirewallJson and password feeds setCertJson.
            if (!jsonObject.isNull("emailrestriction"))
                safePolicy.setFirewallJson(jsonObject.getString("emailrestriction"));
            if (!jsonObject.isNull("password"))
                safePolicy.setCertJson(jsonObject.getString("password"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            safePolicy = null;
        }
        return safePolicy;
    }

    public static KnoxSettings parseMailAccount(String jsonString) {
        KnoxSettings knoxSettings = null;
        // Null or empty input returns null without any parsing.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                knoxSettings = new KnoxSettings();
                if (!jsonObject.isNull("emailAddress"))
                    knoxSettings.setTitle(jsonObject.getString("emailAddress"));
                if (!jsonObject.isNull("inComingServerAddress"))
                    knoxSettings.setLabel(jsonObject.getString("inComingServerAddress"));
                // Ports use getInt, so a port such as "abc" throws JSONException and the whole
                // settings object becomes null.
                if (!jsonObject.isNull("inComingServerPort"))
                    knoxSettings.setMode(jsonObject.getInt("inComingServerPort"));
                if (!jsonObject.isNull("inComingProtocol"))
                    knoxSettings.setSummary(jsonObject.getString("inComingProtocol"));
                // The three flag fields, the two UseSSL values and isAllowSafeEmail, are true only
                // for exactly 1; for example 2 or 0 gives false.
                if (!jsonObject.isNull("inComingServerUseSSL"))
                    knoxSettings.setAllowed(jsonObject.getInt("inComingServerUseSSL") == 1);
                if (!jsonObject.isNull("outGoingServerAddress"))
                    knoxSettings.setNote(jsonObject.getString("outGoingServerAddress"));
                if (!jsonObject.isNull("outGoingServerPort"))
                    knoxSettings.setLevel(jsonObject.getInt("outGoingServerPort"));
                if (!jsonObject.isNull("outGoingProtocol"))
                    knoxSettings.setExt(jsonObject.getString("outGoingProtocol"));
                if (!jsonObject.isNull("outGoingServerUseSSL"))
                    knoxSettings.setEnabled(jsonObject.getInt("outGoingServerUseSSL") == 1);
                // userNameForLogin feeds setDetail and password feeds setExtra.
                if (!jsonObject.isNull("userNameForLogin"))
                    knoxSettings.setDetail(jsonObject.getString("userNameForLogin"));
                if (!jsonObject.isNull("password"))
                    knoxSettings.setExtra(jsonObject.getString("password"));
                if (!jsonObject.isNull("isAllowSafeEmail"))
                    knoxSettings.setRequired(jsonObject.getInt("isAllowSafeEmail") == 1);
            } catch (JSONException e) {
                e.printStackTrace();
                knoxSettings = null;
            }
        }
        return knoxSettings;
    }

    public static KnoxRestrictions parsePasswordPolicy(String jsonString) {
        KnoxRestrictions knoxRestrictions = null;
        // Null or empty input returns null without parsing.
        if (!TextUtils.isEmpty(jsonString))
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                knoxRestrictions = new KnoxRestrictions();

                // optInt falls back to -1 instead of throwing, so a present but non-numeric value
                // such as "expires":"x" stores -1. The keys map to setters by position in this
                // method, not by name.
                if (!jsonObject.isNull("expires"))
                    knoxRestrictions.setMinLength(jsonObject.optInt("expires", -1));
                if (!jsonObject.isNull("history"))
                    knoxRestrictions.setMaxLength(jsonObject.optInt("history", -1));
                if (!jsonObject.isNull("minimumLength"))
                    knoxRestrictions.setHistory(jsonObject.optInt("minimumLength", -1));
                if (!jsonObject.isNull("quality"))
                    knoxRestrictions.setTimeout(jsonObject.optInt("quality", -1));
                // visibilityEnabled is true only for exactly 1, and a non-numeric value falls back
                // to -1 and so reads as false.
                if (!jsonObject.isNull("visibilityEnabled"))
                    knoxRestrictions.setEnabled(jsonObject.optInt("visibilityEnabled", -1) == 1);
                if (!jsonObject.isNull("maxTimetoLock"))
                    knoxRestrictions.setMinDigits(jsonObject.optInt("maxTimetoLock", -1));
                if (!jsonObject.isNull("minChangeWord"))
                    knoxRestrictions.setMinLetters(jsonObject.optInt("minChangeWord", -1));
                if (!jsonObject.isNull("maxFailedAttempts"))
                    knoxRestrictions.setMinSymbols(jsonObject.optInt("maxFailedAttempts", -1));
                if (!jsonObject.isNull("maxCharacterOccurrences"))
                    knoxRestrictions.setMaxAge(jsonObject.optInt("maxCharacterOccurrences", -1));
                if (!jsonObject.isNull("maxCharacterSequenceLength"))
                    knoxRestrictions.setLockout(jsonObject.optInt("maxCharacterSequenceLength", -1));
                if (!jsonObject.isNull("maxNumericSequenceLength"))
                    knoxRestrictions.setExpiry(jsonObject.optInt("maxNumericSequenceLength", -1));
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, before the model is assigned, so
                // malformed input logs an error and returns null.
                e.printStackTrace();
                AppLogger.error("SamsungJsonAnalyzer", "解析Password Json 异常："
                        + e.getMessage());
            }
        return knoxRestrictions;
    }
}
