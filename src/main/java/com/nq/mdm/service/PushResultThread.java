/*
 * Sends queued push results back to the server one by one, removing each from the service's
 * feedback queue only after a usable response. All queue access here holds feedbackLock, and
 * entries are peeked rather than polled, so a failed send leaves the head queued and simply ends
 * the thread.
 */
package com.nq.mdm.service;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.request.RequestData;

/**
 * push命令执行结果回传线程
 */
final class PushResultThread extends Thread {
    final PushExecuteService service;

    private PushResultThread(PushExecuteService service) {
        this.service = service;
    }

    PushResultThread(PushExecuteService service, byte unused) {
        this(service);
    }

    @Override
    public final void run() {
        // 从队列头部开始读结果，读不出来就停止线程
        // peek first PushResult, stop the thread if cannot get
        // PushResult
        PushResult pushResult;
        synchronized (service.feedbackLock) {
            pushResult = (PushResult) service.feedbackQueue.peek();
        }

        while (pushResult != null) {
            // 回传结果（操作 9）
            // send result (operation 9)
            RequestData data = MdmUtils.createOrderParams(service.getApplicationContext(), 9);
            data.values.put("flow_num_key", pushResult.flowNum);
            data.values.put("cmd", Integer.valueOf(pushResult.cmd));
            data.values.put("Result", Integer.valueOf(pushResult.result));
            AppLogger.debug("PushExecuteService", "回传push结果:" + pushResult.flowNum + "," + pushResult.cmd + ","
                            + pushResult.result);
            DeviceProfile response = new AccountProcessor(service.getApplicationContext())
                    .sendCommand(9, data, null);

            // 如果回传结果成功，则从队列中清除结果
            // clear pushed result from queue if we got valid response
            if (response != null && response.fileMeta != null && response.fileMeta.resultCode != 61) {
                // Reached only for a non-null response whose fileMeta resultCode is anything but
                // 61, for example 0; code 61 or a missing response takes the failure branch
                // instead.
                AppLogger.debug("PushExecuteService", "Push执行结果已发送，从队列中删除：" + pushResult.flowNum);
                synchronized (service.feedbackLock) {
                    // Guards remove(), which throws on an empty queue; it removes whatever is at
                    // the head, taken to be the result just sent.
                    if (!service.feedbackQueue.isEmpty()) {
                        service.feedbackQueue.remove();
                    }
                }
                // 执行next action
                // execute Next Action
                if (response.limits != null) {
                    AppLogger.debug("PushExecuteService", "执行Next Action:" + pushResult.flowNum);
                    OperatorOrderExecutor.executeOrder(service.getApplicationContext(), response.limits);
                }
            } else {
                AppLogger.debug("PushExecuteService", "Push执行结果回传失败，等待重试：" + pushResult.flowNum);
                // Ending here keeps the unsent entry at the head of the queue.
                return;
            }
            // Re-peek to pick up results queued while the send was in flight; an empty queue ends
            // the loop.
            synchronized (service.feedbackLock) {
                pushResult = (PushResult) service.feedbackQueue.peek();
            }
        }
    }
}
