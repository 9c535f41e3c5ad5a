/*
 * Applies an APN pushed by the server. execute3 parses the JSON carried in the device info's
 * screen-resolution field with parseApn, removes the user's earlier APN policies and calls
 * applyApn. On enterprise devices, applyApn sends the sam-s-* values through the bound MDM
 * settings service. On other devices it inserts a row into the telephony carriers provider using
 * the SIM operator code, reads back the row's _id and records it in the policy history. The result
 * is 1 when the APN was applied and 0 when it was not.
 */
package com.nq.mdm.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.ApnConfig;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.PolicyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置APN策略
 */
public final class ApnConfigCommand extends BaseHandler {

    public ApnConfigCommand(Context context) {
        super(context);
    }

    @Override
    public final int execute3(DeviceInfo dev) {
        AppLogger.debug(logTag, "  下发APN配置cmd=23");
        // A null or unparsable payload leaves result unchanged and keeps the existing APN
        // policies.
        ApnConfig apn = parseApn(dev.getScreenResolution());
        AppLogger.debug(logTag, "apn=" + apn);
        if (null != apn) {
            // Old policies are removed before applying, so a failed apply leaves none in place for
            // this user.
            PolicyUtil.removeApnPolicies(context, dev.getUserName());
            result = applyApn(dev.getUserName(), apn);
        }
        return result;
    }

    /**
     * 应用APN策略
     */
    private int applyApn(String userName, ApnConfig apn) {
    	// Enterprise devices use only the sam-s-* fields; the plain fields are used only on the
    	// provider path below.
    	boolean isenterPriseDevice = DeviceUtil.isEnterpriseDevice(context);
    	if(isenterPriseDevice){
    		MAMApp app = (MAMApp) context.getApplicationContext();
    		NAPNSettings settings = new NAPNSettings();
    		settings.apn = apn.samApn;
    		settings.authType = apn.samAuthType;
    		settings.mcc = apn.samMcc;
    		settings.mmsc = apn.samMmsc;
    		settings.mmsPort = apn.samMmsPort;
    		settings.mmsProxy = apn.samMmsProxy;
    		settings.mnc = apn.samMnc;
    		settings.name = apn.samName;
    		settings.password = apn.samPassword;
    		settings.port = apn.samPort;
    		settings.proxy = apn.samProxy;
    		settings.server = apn.samServer;
    		settings.type = apn.samType;
    		settings.user = apn.samUser;
    		try {
				// Returns 1 only when binding succeeds and applyApnSettings does not throw; any
				// other outcome gives 0.
				if(app.bindMdmService()){
					app.getMdmService().getSettingsService().applyApnSettings(settings);
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return 0;
    	}else{
    	
		int isSucc = 0;
		Cursor c = null;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://telephony/carriers");
		ContentValues values = new ContentValues();
		values.put("name", apn.name);
		values.put("apn", apn.apn);
		values.put("type", "default,supl");
		// The SIM operator code replaces whatever numeric value the payload held.
		apn.numeric = getOperatorCode();
		values.put("numeric", apn.numeric);
		// The code is the MCC (three digits) followed by the MNC, so "46000" gives mcc "460" and
		// mnc "00". A shorter code, such as the "" from getOperatorCode, leaves out both columns.
		if (apn.numeric.length() >= 3) {
			values.put("mcc", apn.numeric.substring(0, 3));
			AppLogger.debug("mcc", apn.numeric.substring(0, 3));
			values.put("mnc", apn.numeric.substring(3, apn.numeric.length()));
			AppLogger.debug("mnc", apn.numeric.substring(3, apn.numeric.length()));
		}
		values.put("proxy", apn.proxyHost);
		values.put("port", apn.proxyPort);
		values.put("mmsproxy", "");
		values.put("mmsport", "");
		values.put("user", apn.username);
		values.put("server", "");
		values.put("password", apn.password);
		values.put("mmsc", "");
		// In the carriers table, current=1 marks the row as the APN in use.
		values.put("current", 1);

		Uri newRow = null;

		try {
			// Step 1. insert new APN into DB
			newRow = resolver.insert(uri, values);
			if (null == newRow) {
				return 0;
			}
			AppLogger.debug(logTag, "step 4.增加本地APN配置");
			// Step 2. query the inserted APN row
			c = resolver.query(newRow, null, null, null, null);
			if (null == c) {
				if (null != c) {
					c.close();
				}
				return 0;
			}
			short _id = -1;
			int index = c.getColumnIndex("_id");
			if (-1 == index) {
				return 0;
			}
			c.moveToFirst();
			_id = c.getShort(index);
			AppLogger.debug("Dana", "New ID: " + _id + ": Inserting new APN succeeded!");

			// Success is set before the history insert, so an exception while writing the history
			// still returns 1.
			isSucc = -1 != _id ? 1 : 0;

			String policyName = apn.name;
			Context ctx = this.context;
			// 记录下历史记录
			ContentValues value = new ContentValues();
			value.put("ORGIN_ID", "" + _id);
			value.put("NAME", policyName);
			value.put("TYPE", PolicyType.POLICY_APN.getCode());
			// FLOW_NUM holds the user name passed from execute3, linking the history row to the
			// user whose policies were removed.
			value.put("FLOW_NUM", userName);
			ctx.getContentResolver().insert(ProviderUris.policyHistoryUri, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return isSucc;
    	}
    }

    /**
     * 获取设备上APN参数配置json
     */
    private static ApnConfig parseApn(String json) {
        // Returns null for empty input or invalid JSON. Absent or null keys leave the matching
        // ApnConfig field at its default, and sam-s-authType and sam-s-port are read as ints.
        ApnConfig apn = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject js = new JSONObject(json);
                apn = new ApnConfig(new DeviceConfig());
                if (!js.isNull("name")) {
                    apn.name = js.getString("name");
                }
                if (!js.isNull("apn")) {
                    apn.apn = js.getString("apn");
                }
                if (!js.isNull("username")) {
                    apn.username = js.getString("username");
                }
                if (!js.isNull("password")) {
                    apn.password = js.getString("password");
                }
                if (!js.isNull("proxyHost")) {
                    apn.proxyHost = js.getString("proxyHost");
                }
                if (!js.isNull("proxyPort")) {
                    apn.proxyPort = js.getString("proxyPort");
                }

                if (!js.isNull("sam-s-name")) {
                    apn.samName = js.getString("sam-s-name");
                }
                if (!js.isNull("sam-s-apn")) {
                    apn.samApn = js.getString("sam-s-apn");
                }
                if (!js.isNull("sam-s-authType")) {
                    apn.samAuthType = js.getInt("sam-s-authType");
                }
                if (!js.isNull("sam-s-mcc")) {
                    apn.samMcc = js.getString("sam-s-mcc");
                }
                if (!js.isNull("sam-s-mmsPort")) {
                    apn.samMmsPort = js.getString("sam-s-mmsPort");
                }
                if (!js.isNull("sam-s-mmsProxy")) {
                    apn.samMmsProxy = js.getString("sam-s-mmsProxy");
                }
                if (!js.isNull("sam-s-mmsc")) {
                    apn.samMmsc = js.getString("sam-s-mmsc");
                }
                if (!js.isNull("sam-s-mnc")) {
                    apn.samMnc = js.getString("sam-s-mnc");
                }
                if (!js.isNull("sam-s-password")) {
                    apn.samPassword = js.getString("sam-s-password");
                }
                if (!js.isNull("sam-s-port")) {
                    apn.samPort = js.getInt("sam-s-port");
                }
                if (!js.isNull("sam-s-proxy")) {
                    apn.samProxy = js.getString("sam-s-proxy");
                }
                if (!js.isNull("sam-s-server")) {
                    apn.samServer = js.getString("sam-s-server");
                }
                if (!js.isNull("sam-s-type")) {
                    apn.samType = js.getString("sam-s-type");
                }
                if (!js.isNull("sam-s-user")) {
                    apn.samUser = js.getString("sam-s-user");
                }
            } catch (JSONException e) {
                apn = null;
                e.printStackTrace();
            }
        }
        return apn;
    }

    /**
     * Returns the MCC+MNC string from TelephonyManager, or "" if the lookup throws.
     */
    private String getOperatorCode() {
        String code = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            code = tm.getSimOperator();
        } catch (Exception e) {
            code = "";
        }
        return code;
    }

}
