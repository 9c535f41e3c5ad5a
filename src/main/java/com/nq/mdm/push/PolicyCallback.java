/*
 * Routes the six TaskCallback hooks to device-policy actions, using the context and helper given
 * to the constructor. The no-argument hooks apply the stored password policy, set storage
 * encryption and broadcast a "vpn.connectivity" intent. The flow-number hooks clear restrictions
 * and re-apply the newest restriction policy, or call one of the manager singleton's two revoke
 * methods.
 */
package com.nq.mdm.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.PasswordInfo;
import com.nq.mdm.knox.json.KnoxManager;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.JsonArrayUtil;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.RuleChecker;
import com.nq.mdm.util.TaskCallback;

final class PolicyCallback implements TaskCallback {
    private final DeviceAdminHelper mTarget;
    private final Context mContext;

    PolicyCallback(Context context, DeviceAdminHelper target) {
        mContext = context;
        mTarget = target;
    }

    @Override
    public final void onStart() {
        PasswordInfo info = PolicyUtil.getPasswordPolicy(mContext);
        mTarget.applyPasswordPolicy(info);
    }

    @Override
    public final void onStart(String flowNum) {
        mTarget.clearAllRestrictions(flowNum);

        Context context = mContext;
        // Reads restriction-type rows of the policy history newest first (_id desc), so
        // moveToFirst takes the latest row and only that row is used.
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{
                "FLOW_NUM",
                "DATA"
        }, "TYPE = " + PolicyType.POLICY_RESTRICTION, null, "_id desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String data = cursor.getString(1);
                // The row's FLOW_NUM is resolved to the full policy JSON. If that text is
                // non-empty, its rules drive the configuration, and if it then fails to parse
                // nothing is applied. Only when it is empty is the row's raw DATA column applied
                // directly.
                String result = PolicyUtil.getPolicyData(context, cursor.getString(0));
                if (!TextUtils.isEmpty(result)) {
                    DeviceInfo deviceInfo = PushJsonUtil.parsePolicy(result);
                    if (deviceInfo != null) {
                        // 存在策略规则，使用策略规则配置
                        String rule1 = deviceInfo.getPhoneNumber();
                        String rule2 = deviceInfo.getSimNumber();
                        AppLogger.debug("PolicyUtil", "存在策略规则，使用策略规则配置");
                        // getPhoneNumber and getSimNumber hold the "timeBarrier" and "geoBarrier"
                        // arrays set by parsePolicy. A non-empty time array starts the time-rule
                        // check, and a non-empty geo array starts a location request.
                        if (!JsonArrayUtil.isEmptyJsonArray(rule1)) {
                            RuleChecker.checkTimeRule(context);
                        }

                        if (!JsonArrayUtil.isEmptyJsonArray(rule2)) {
                            // 开启定位
                            BaiduLocationManager.getInstance().requestLocation();
                        }
                    }
                } else {
                    // 不存在策略规则，直接应用
                    AppLogger.debug("PolicyUtil", "不存在策略规则，直接应用");
                    DeviceAdminHelper.getInstance(context).restrictDevice(data);
                }
            }
            cursor.close();
        }
    }

    @Override
    public final void onFinish() {
        int encryption = PolicyUtil.getStorageEncryption(mContext);
        // Only a stored value of exactly 1 turns encryption on; 0, 2 or any other value passes
        // false.
        mTarget.setStorageEncrypted(encryption == 1);
    }

    @Override
    public final void onFinish(String flowNum) {
        KnoxManager.getInstance(mContext).revokeSafePolicy(flowNum);
    }

    @Override
    public final void onCancel() {
        Intent actionIntent = new Intent("vpn.connectivity");
        mContext.sendBroadcast(actionIntent);
    }

    @Override
    public final void onCancel(String flowNum) {
        KnoxManager.getInstance(mContext).revokeKnoxPolicy(flowNum);
    }
}
