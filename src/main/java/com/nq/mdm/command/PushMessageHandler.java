/*
 * Fetches pending push content from the server and runs it. It sends command 3333 with the user
 * name through AccountProcessor and hands each returned content string to PushCommandManager in
 * order. Any returned limits go to OperatorOrderExecutor. result becomes 1 only when the reply has
 * an item list, even an empty one.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.push.PushCommandManager;

import java.util.Iterator;

public final class PushMessageHandler extends BaseHandler {
    public PushMessageHandler(Context context) {super(context);}

    @Override
    public final int execute(DeviceInfo info) {
        AccountProcessor accountProcess = new AccountProcessor(context);
        DeviceProfile profile = accountProcess.sendCommand(3333, sendWithFlowNum(info.getUserName()), null);
        if (profile != null) {
            if(profile.items != null){
                AppLogger.logPush(logTag, "实际push内容:" + profile.items);
                for(Iterator iterator = profile.items.iterator(); iterator.hasNext();) {
                    String content = (String)iterator.next();
                    PushCommandManager.getInstance(context).executePush(content);
                }

                result = 1;
            }

            // Limits are applied whether or not items were present, and they do not change the
            // result.
            if(profile.limits != null)
                OperatorOrderExecutor.executeOrder(context, profile.limits);
        }
        return result;
    }
}
