/*
 * Runs server-pushed commands. executePush parses the JSON with PushJsonUtil.parsePolicy, creates
 * a handler per command number through HandlerFactory, then runs it or leaves it to the rule path.
 * Results are reported through PushExecuteService. Policy-group commands succeed or fail as one
 * unit, and a failure rolls back by flow number, while other commands report one by one. On full
 * success the policy metadata goes into the policy-info table, and the raw JSON plus its time and
 * geo rule arrays are stored. logPolicyResult later replays such JSON through applyRule or
 * revertRule.
 */
package com.nq.mdm.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.command.BaseHandler;
import com.nq.mdm.command.CommandCallback;
import com.nq.mdm.command.HandlerFactory;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.JsonArrayUtil;
import com.nq.mdm.util.RuleChecker;
import com.nq.mdm.util.SharedPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * push命令管理器
 */
public final class PushCommandManager {
    /**
     * Guards the first creation in getInstance.
     */
    private static final Object sLock = new Object();

    /** 单实例 */
    private static PushCommandManager sInstance;

    private Context mContext;
    private SharedPrefs mStore = SharedPrefs.getInstance();

    /**
     * 获取单实例
     * @param context 上下文
     * @return push命令管理器
     */
    public static final PushCommandManager getInstance(Context context) {
        // The context from the first call is kept for the life of the process; contexts passed on
        // later calls are ignored.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new PushCommandManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 执行push命令，入口方法
     *
     * @param json push下发的策略json格式
     */
    public final void executePush(String json) {
        // 将json转换成DeviceInfo
        DeviceInfo deviceInfo = PushJsonUtil.parsePolicy(json);
        // parsePolicy stores "flownum" in the userName field and the "cmd" array in appIds, so
        // these getters return the flow number and the command list.
        if (deviceInfo != null) {
            // 流水号
            String flowNum = deviceInfo.getUserName();
            // 获取到具体的操作类型
            int[] cmds = deviceInfo.getAppIds();
            // A push with no commands only carries policy metadata. It is saved and reported as
            // success under code 209 only when "isRemovable" (read back through getBuildNumber) is
            // non-empty; otherwise it is dropped silently.
            if (cmds == null || cmds.length <= 0) {
                // 保存策略信息
                if (!TextUtils.isEmpty(deviceInfo.getBuildNumber())) {
                    savePolicyInfo(deviceInfo);
                    // 回传执行命令结果
                    sendPushResult(flowNum, 209, 1);
                }
                return;
            }

            // 记录策略是否执行成功，其中一个命令执行失败时，整个策略执行失败并回滚
            boolean results = false;
            // results starts false and turns true only when a policy-group command succeeds. The
            // loop breaks on the first policy failure, so true at the end means at least one
            // policy command ran and all of them succeeded. Example: cmds [18, 13] both succeeding
            // ends true, but cmds [13] alone ends false, so nothing after the loop is saved.
            for (int i = 0; i < cmds.length; i++) {
                int cmd = cmds[i];
                AppLogger.debug("PushCommandManager", "cmd=" + cmd);
                StatsTracker.trackEventWithLabel(mContext, "push", String.valueOf(cmd));
                // 获取到实际的操作实现类
                BaseHandler handler = HandlerFactory.create(mContext, cmd);
                // 执行命令
                int result;
                // A handler implementing CommandCallback is not executed when the push has a
                // non-empty time or geo rule array. It counts as success (1) here and is left to
                // the rule path, where logPolicyResult calls applyRule or revertRule.
                if ((handler instanceof CommandCallback)
                        && (!JsonArrayUtil.isEmptyJsonArray(deviceInfo.getPhoneNumber())
                                || !JsonArrayUtil.isEmptyJsonArray(deviceInfo.getSimNumber()))) {
                    // 存在规则时不在此处执行，由规则触发执行
                    AppLogger.debug("PushCommandManager", "支持规则，忽略本次执行");
                    result = 1;
                } else {
                    result = handler.execute(deviceInfo);
                }
                AppLogger.debug("PushCommandManager", "push执行结果：" + flowNum + "," + cmd + "," + result);

                // 这些指令作为一个整体策略执行，失败时需要回滚；其余指令单独回传结果
                boolean isPolicy = (cmd >= 18 && cmd <= 23 || cmd == 26
                        || cmd == 27 || cmd == 36 || cmd == 37);
                // The policy group is 18 to 23, 26, 27, 36 and 37. These commands send no
                // per-command reply; the group gets one reply under code 209, 0 on failure or 1
                // after the loop.
                if (isPolicy) {
                    if (result == 0) {
                        // 执行失败，进行数据回滚
                        AppLogger.debug("PushCommandManager", "策略：" + flowNum + "," + cmd + "执行失败，进行回滚");
                        // 现有策略执行失败，之前已经执行成功的策略，回滚
                        PushExeUtil.processFlowNumber(mContext, flowNum);
                        sendPushResult(flowNum, 209, 0);

                        // 如果失败，后面的指令可以不用执行了
                        results = false;
                        // Stops at the first failed policy command. Later commands, including
                        // non-policy ones, are not executed, and the success block below is
                        // skipped.
                        break;
                    } else {
                        results = true;
                        AppLogger.debug("PushCommandManager", "策略：" + flowNum + "," + cmd + "执行成功");
                    }
                } else {
                    // 单独回传结果的指令
                    sendPushResult(flowNum, cmd, result);
                }
            }

            // 所有策略执行成功
            if (results) {
                // 将最近一次更新配置成功时间写入本地
                mStore.putString("config_update_time_key", DateUtil.nowText());

                // 保存策略信息
                savePolicyInfo(deviceInfo);
                sendPushResult(flowNum, 209, 1);

                // 存储配置到本地，用于之后根据规则重新配置
                String phoneNumber = deviceInfo.getPhoneNumber();
                String simNumber = deviceInfo.getSimNumber();
                // The rule arrays are stored with the flow number and the full JSON even when
                // empty, so the rule path can later re-parse this same push.
                PushExeUtil.saveRuleConfig(mContext, flowNum, json, phoneNumber,
                        simNumber);

                // These are the same triggers as in PolicyCallback: a time-rule array starts a
                // rule check, and a geo-rule array starts a location request.
                if (!JsonArrayUtil.isEmptyJsonArray(phoneNumber)) {
                    RuleChecker.checkTimeRule(mContext);
                }
                if (!JsonArrayUtil.isEmptyJsonArray(simNumber)) {
                    BaiduLocationManager.getInstance().requestLocation();
                }
            }
        }
    }

    /**
     * 记录策略执行结果
     *
     * @param json push下发的策略json格式
     * @param result 为true时调用applyRule，否则调用revertRule
     */
    public final void logPolicyResult(String json, boolean result) {
        // 将json转换成DeviceInfo
        DeviceInfo deviceInfo = PushJsonUtil.parsePolicy(json);
        // The handlers' return values only reach the log and nothing is reported to the server.
        // Handlers that are not CommandCallback are created but not called, and are logged as 0.
        if (deviceInfo != null) {
            // 流水号
            String flowNum = deviceInfo.getUserName();
            // 获取到具体的操作类型
            int[] cmds = deviceInfo.getAppIds();
            if (cmds == null || cmds.length <= 0) {
                return;
            }

            for (int i = 0; i < cmds.length; i++) {
                int cmd = cmds[i];
                AppLogger.debug("PushCommandManager", "cmd=" + cmd);

                // 获取到实际的操作实现类
                BaseHandler handler = HandlerFactory.create(mContext, cmd);
                AppLogger.debug("PushCommandManager", "策略已执行结果：" + flowNum + "," + cmd + ","
                        + (handler instanceof CommandCallback
                                ? (result ? ((CommandCallback) handler).applyRule(deviceInfo)
                                        : ((CommandCallback) handler).revertRule(deviceInfo))
                                : 0));
            }
        }
    }

    private PushCommandManager() {
    }

    /** 构造方法 */
    private PushCommandManager(Context context) {
        mContext = context;
        // mStore is fetched when the field is initialised, and it needs this context before any
        // putString, so init runs here.
        mStore.init(mContext);
    }

    /** 将策略信息存储到POLICY_INFO表中 */
    private void savePolicyInfo(DeviceInfo deviceInfo) {
        // Columns map to parsePolicy keys: NAME from "name", DESC from "description", IS_REMOVABLE
        // from "isRemovable" and REMOVAL_PWD from "RemovalPassword". FLOW_NUM is added only on
        // insert, because an update already matches on it.
        ContentValues values = new ContentValues();
        values.put("NAME", deviceInfo.getCpuInfo());
        values.put("DESC", deviceInfo.getKernelVersion());
        values.put("IS_REMOVABLE", deviceInfo.getBuildNumber());
        values.put("REMOVAL_PWD", deviceInfo.getLastCheckTime());

        AppLogger.debug("PushCommandManager", "策略执行成功，将策略信息存储到POLICY_INFO表中");
        boolean isExisted = false;
        // Checking by flow number first makes repeated pushes with the same flow number update one
        // row instead of adding more.
        Cursor cursor = mContext.getContentResolver().query(ProviderUris.policyInfoUri,
                null, "FLOW_NUM=?", new String[]{String.valueOf(deviceInfo.getUserName())}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isExisted = true;
            }
            cursor.close();
        }
        // 如果记录存在，则更新
        if (isExisted) {
            AppLogger.debug("PushCommandManager", "本地记录已存在，进行更新");
            mContext.getContentResolver().update(ProviderUris.policyInfoUri, values,
                    "FLOW_NUM=?", new String[]{String.valueOf(deviceInfo.getUserName())});
        } else { // 否则新增
            AppLogger.debug("PushCommandManager", "本地记录不存在，新增");
            values.put("FLOW_NUM", deviceInfo.getUserName());
            mContext.getContentResolver().insert(ProviderUris.policyInfoUri, values);
        }
    }

    /**
     * push结果回传服务端
     * @param flowNum 流水号
     * @param cmd 操作指令
     * @param result 操作结果:0 失败，1 成功
     */
    private void sendPushResult(String flowNum, int cmd, int result) {
        AppLogger.debug("PushCommandManager", "准备回传push结果:" + flowNum + "," + cmd + "," + result);

        Integer[] array = {
                13,
                14,
                209,
                16,
                29,
                30,
                17
        };

        // Only these command codes are sent. For example, a call with cmd 25 returns here, while
        // 13 or the policy-group code 209 goes on.
        List<Integer> list = Arrays.asList(array);
        // 只有在列表里面的才需要回传，否则不回传
        if (!list.contains(cmd)) {
            AppLogger.debug("PushCommandManager", "该指令不进行回传，忽略：" + cmd);
            return;
        }

        // The reply is handed to PushExecuteService as action 2, with the flow number, command and
        // result as extras.
        Intent intent = new Intent(mContext, PushExecuteService.class);
        intent.putExtra("action", 2);
        intent.putExtra("flowNum", flowNum);
        intent.putExtra("cmd", cmd);
        intent.putExtra("result", result);
        mContext.startService(intent);
    }

}
