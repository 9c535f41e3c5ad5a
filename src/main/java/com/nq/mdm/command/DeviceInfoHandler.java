/*
 * Runs command 7 by sending a fixed series of orders through OperatorOrderExecutor. Each order has
 * its own Limits code, but all of them share one RequestData built from the flow number in the
 * userName field.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.model.DeviceInfo;

/** 
 * @ClassName: DeviceInfoHandler 
 * @Description: 采集设备数据
 */
public final class DeviceInfoHandler extends BaseHandler {

    /** 
     * @Title: DeviceInfoHandler 
     * @param context 
     */
    public DeviceInfoHandler(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int execute3(DeviceInfo deviceInfo) {
        // 使用flowNum初始化网络请求数组
        RequestData reqData = sendWithFlowNum(deviceInfo.getUserName());
        // 应用列表上传
        AppLogger.debug(logTag,"  应用列表上传");
        // reqData is reused and never cleared, so each later order also carries every key added
        // before it; the 3114 order sees Battery, ClientIP, BootUp and Jailed.
        OperatorOrderExecutor.executeOrder(context, new Limits(3107),
                reqData);
        // 设备信息查询（流量/电池/越狱/存储器容量）
        AppLogger.debug(logTag,"  设备信息查询（流量/电池/越狱/存储器容量）cmd=7");
        reqData.values.put("Battery", "batery");
        OperatorOrderExecutor.executeOrder(context,
                new Limits(3004), reqData);

        // A 50 ms pause separates the groups of orders; an interrupt is only logged, and the
        // sequence goes on.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        reqData.values.put("ClientIP", "ip");
        OperatorOrderExecutor.executeOrder(context,
                new Limits(3102), reqData);

        OperatorOrderExecutor.executeOrder(context, new Limits(3003),
                reqData);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 让BootUp 和Jailed同时上传
        reqData.values.put("BootUp", "BootUp");
        reqData.values.put("Jailed", "Jailed");
        OperatorOrderExecutor.executeOrder(context,
                new Limits(3006), reqData);

        OperatorOrderExecutor
                .executeOrder(context, new Limits(3114), reqData);
        // Success is reported no matter what the orders did.
        result = successCode;
        return result;
    }

}
