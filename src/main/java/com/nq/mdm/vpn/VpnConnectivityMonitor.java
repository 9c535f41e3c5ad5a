package com.nq.mdm.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.vpn.profile.VpnState;

/**
 * Class that monitors VPN connectivity
 */
public class VpnConnectivityMonitor extends BroadcastReceiver {
    /**
     * Only the vpn.connectivity action is handled and any other is ignored. A missing err extra
     * reads as 0, which the counter treats as success.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果VPN状态更新
        // If VPN status is updated
        if ("vpn.connectivity".equals(intent.getAction())) {
            intent.getStringExtra("profile_name");
            // 取得VPN状态
            // get VPN status
            VpnState newVpnState = ConnectionStateParser.parseConnectionState(intent);
            // 取得VPN errcode
            // get error num
            int errNum = intent.getIntExtra("err", 0);
            // 记录连接结果
            // record the connection result
            VpnManager.getInstance(context).getReconnectCounter().recordResult(newVpnState, errNum);
        }
    }
}
