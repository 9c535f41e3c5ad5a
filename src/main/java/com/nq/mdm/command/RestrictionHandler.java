/*
 * Applies and removes restriction policies through DeviceAdminHelper and records them in the
 * policy-history provider. execute3 and applyRule apply the JSON config found in the DeviceInfo
 * networkType field. revertRule clears the stored config for a flow number, deletes its history
 * rows, and then calls PolicyUtil.applyRestrictionPolicy.
 */
package com.nq.mdm.command;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.PolicyUtil;

/**
 * @ClassName: RestrictionHandler
 * @Description: 下发/删除限制策略
 */
public final class RestrictionHandler extends BaseHandler implements CommandCallback {
    /**
     * 应用上下文
     */
    private Context appContext;

    /**
     * @Title: RestrictionHandler
     * @param context
     */
    public RestrictionHandler(Context context) {
        super(context);
        // appContext is the same Context as the inherited context field.
        appContext = context;
    }

    /*
     * (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int execute3(DeviceInfo deviceInfo) {
        AppLogger.debug(logTag, "  下发限制策略cmd=19");
        String config = deviceInfo.getNetworkType();
        AppLogger.debug(logTag, "config = " + config);
        // An empty config leaves result unchanged, which is failureCode on a freshly created
        // handler.
        if (!TextUtils.isEmpty(config)) {
            //调用管家接口
            result = DeviceAdminHelper.getInstance(appContext).restrictDevice(
                    deviceInfo.getNetworkType()) ? successCode
                    : failureCode;
            // Only a successful restriction is recorded. Older history rows of this type for the
            // flow number are removed first, so a single row per flow number and type remains, and
            // then the new config is stored as DATA.
            if (result == successCode) {
                AppLogger.debug(logTag, "更新数据库");
                PolicyUtil.removeHistoryByType(appContext, deviceInfo.getUserName(),
                        PolicyType.POLICY_RESTRICTION.getCode());
                // 记录限制策略历史
                String flowNum = deviceInfo.getUserName();
                String data = deviceInfo.getNetworkType();
                AppLogger.debug("PolicyUtil", "增加限制策略：" + data);
                ContentValues values = new ContentValues();
                values.put("DATA", data);
                values.put("TYPE", Integer.valueOf(PolicyType.POLICY_RESTRICTION.getCode()));
                values.put("FLOW_NUM", flowNum);
                appContext.getContentResolver().insert(ProviderUris.policyHistoryUri, values);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.nq.mdm.command.CommandCallback#applyRule(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int applyRule(DeviceInfo deviceInfo) {
        return execute3(deviceInfo);
    }

    /*
     * (non-Javadoc)
     * @see com.nq.mdm.command.CommandCallback#revertRule(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int revertRule(DeviceInfo deviceInfo) {
        // The userName field carries the flow number that keys the history rows.
        String FLOW_NUM = deviceInfo.getUserName();
        Cursor cursor = appContext.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[] {
                    "DATA"
                }, "FLOW_NUM=? and TYPE =?",
                new String[] {
                        FLOW_NUM, "" + PolicyType.POLICY_RESTRICTION
                }, null);
        if (cursor != null) {
            // The break makes the loop body run at most once, so only the first matching row's
            // DATA is passed to clearAllRestrictions.
            while (cursor.moveToFirst()) {
                String data = cursor.getString(0);
                if(!TextUtils.isEmpty(data)) {
                    //调用管家接口清除策略
                    DeviceAdminHelper.getInstance(appContext).clearAllRestrictions(data);
                }
                break;
            }
            cursor.close();
        }
        // The history rows are deleted whether or not a matching row or any data was found.
        appContext.getContentResolver().delete(ProviderUris.policyHistoryUri,
                "FLOW_NUM=? and TYPE =?",
                new String[] {
                        FLOW_NUM, "" + PolicyType.POLICY_RESTRICTION
                });

        // 检测还有没有其它限制策略未删除，保证策略的有效性
        PolicyUtil.applyRestrictionPolicy(appContext);
        // Always successCode, whatever clearAllRestrictions did.
        return successCode;
    }
}
