/*
 * Re-checks a recorded policy violation and, if it still holds, applies the device action
 * configured for it, then stores the outcome and reports it to the server. run ends at once when
 * there is no strategy. Otherwise it asks StrategyUtil whether the violation is still active. An
 * inactive violation is stored with state 4 and reported, and no action is taken. An active one
 * dispatches on the strategy's action id, is stored with state 3, and is reported unless the
 * action id was 5. recordResult and uploadResult both read the fields set by the constructor.
 */
package com.nq.mdm.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceCommand;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.RemoteControlHelper;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.StrategyUtil;

/**
 * process strategy runnable. give feedback to remote server.
 * 
 * 
 */
public final class PolicyActionRunnable implements Runnable {
    private Context context;
    private ViolationModel violation;
    private ProcessStrategyModel strategy;
    private String violationValue;
    private int delayTime;
    private static final String TAG = "ProcessStrategyRunnable";

    /**
     * The fields are assigned only here. violationValue and delayTime are used only as extra
     * values in the upload request.
     */
    public PolicyActionRunnable(Context context, ViolationModel violation, ProcessStrategyModel strategy, String violationValue, int delayTime) {
        this.context = context;
        this.violation = violation;
        this.strategy = strategy;
        this.violationValue = violationValue;
        this.delayTime = delayTime;
    }

    // record strategy's execution state
    private void recordResult(int newState) {
        // Each call fetches a DAO handle, writes the state code against the strategy's id, and
        // closes the handle after that one update.
        EventDao dao = DaoProvider.getProcessStrategyDao(context);
        dao.update(strategy.getId(), newState);
        dao.close();
    }

    private void uploadResult(Context context) { // upload strategy's execution result. push this to server
        AppLogger.debug(TAG, "上报违规处理信息");
        AccountProcessor processor = new AccountProcessor(context);
        RequestData rd = MdmUtils.createOrderParams(context, 3118);

        // Numeric ids are turned into strings by appending an empty string. ConditionValue,
        // ProcessActionId and ProcessDelayTime are put in as the getters or fields return them.
        rd.values.put("VioliationId", violation.getViolationId() + "");
        rd.values.put("ConditionType", violation.getConditionType() + "");
        rd.values.put("ConditionId", violation.getConditionId() + "");
        rd.values.put("ConditionValue", violation.getConditionValue());
        rd.values.put("ProcessStrategyId", violation.getProcessStrategyId() + "");
        rd.values.put("ViolationValue", violationValue);
        rd.values.put("ProcessActionId", strategy.getProcessActionId());
        rd.values.put("ProcessDelayTime", delayTime);

        // The callback argument is null, so the outcome of the send is not checked here.
        processor.sendCommand(3118, rd, null);
    }

    @Override
    public void run() {
        // A null strategy ends the run before anything is recorded or uploaded, because both
        // helpers read the strategy.
        if (strategy == null) {
            return;
        }

        AppLogger.debug(TAG, "重新检查是否违规");
        // When the violation no longer holds, state 4 is stored and the server still gets a
        // report, but no device action runs.
        if (!StrategyUtil.isViolationActive(context, violation)) {
            AppLogger.debug(TAG, "重新检查后发现没有违规，退出执行");
            recordResult(4);
            uploadResult(context);
            return;
        }

        int processActionId = strategy.getProcessActionId();

        DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);

        // Only action 5 clears this flag. Every other id, including unknown ones that reach
        // default, leads to an upload.
        boolean shouldUploadProcessingResult = true;

        RemoteControlHelper rcHelper = RemoteControlHelper.getInstance(context);

        switch (processActionId) {
        case -1: // -1 : no action
            AppLogger.debug(TAG, "空操作");
            break;
        case 1: // 1 : locks device
            AppLogger.debug(TAG, "锁定设备");
            deviceAdminHelper.lockScreen();
            break;

        case 2: // 2. enterprise wiping
            AppLogger.debug(TAG, "企业擦除");
            // Enterprise wipe passes false and full wipe (case 3) passes true to removeDevice.
            // Both then send the WIPE code to the external service with an empty first argument.
            deviceAdminHelper.removeDevice(false);

            rcHelper.bindExternalService("", DeviceCommand.WIPE.getCode());

            break;

        case 3: // 3. wiping
            AppLogger.debug(TAG, "全部擦除");
            deviceAdminHelper.removeDevice(true);

            rcHelper.bindExternalService("", DeviceCommand.WIPE.getCode());

            break;

        case 4: // 4 : delete policies
            AppLogger.debug(TAG, "删除配置");
            PolicyUtil.clearPolicies(context);
            break;

        case 5:// 5:delete mam
            AppLogger.debug(TAG, "删除企业应用");
            // Action 5 does nothing on the device and skips the report, but state 3 is still
            // recorded below.
            shouldUploadProcessingResult = false;
            break;

        case 6:// 6:delete mail
            AppLogger.debug(TAG, "擦除邮件数据");
            rcHelper.bindExternalService("", DeviceCommand.WIPE.getCode());
            break;

        case 7:// 7:disable mail
            AppLogger.debug(TAG, "禁止企业邮件");
            rcHelper.bindExternalService("", DeviceCommand.DISABLE.getCode());
            break;

        case 8:// 8:disable mam
            AppLogger.debug(TAG, "禁用企业应用商店");
            context.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
            break;

        case 9:// 9:disable mcm
            AppLogger.debug(TAG, "禁用MCM");
            rcHelper.bindMcmService("", DeviceCommand.DISABLE.getCode());
            break;
        case 10: //10:disable sdcard
            AppLogger.debug(TAG, "禁用SD卡");
            PushExeUtil.disableSdCard(context, true);
            break;
            
        case 11: // 11: disable camera
            deviceAdminHelper.setCameraDisabled(true); 
            break;
            
        case 99:// 99:alert message
            Intent i = new Intent(context, AlertActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be
            // an Activity. The strategy's process value becomes the alert text.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("alertMsg", strategy.getProcessValue());
            context.startActivity(i);
            break;
        // Unknown ids behave like -1: no action is taken, but state 3 is stored and a report
        // follows.
        default:
            break;
        }

        // record processed state
        recordResult(3);

        // State 3 has already been stored for every action id by this point, so a skipped upload
        // still leaves a processed record.
        if (shouldUploadProcessingResult) {
            AppLogger.debug(TAG, "违规处理动作执行结束,开始上传处理结果");
            uploadResult(context);
        }
    }
}
