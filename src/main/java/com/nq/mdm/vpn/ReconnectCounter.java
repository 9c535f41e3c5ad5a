package com.nq.mdm.vpn;

import android.content.Context;

import com.nq.mdm.vpn.profile.VpnState;

/**
 * Class that counts consecutive failed VPN connection results. The counter is reset after 5
 * failures or after a successful result.
 */
public final class ReconnectCounter {

    private Context context;
    private int failures;


    // 构造器
    // constructor
    public ReconnectCounter(Context context) {
        this.context = context;
    }

    /**
     * 记录VPN连接结果
     * records a VPN connection result
     * 
     * @param newVpnState the VPN state
     * @param errNum the error number, 0 if none
     */
    public final void recordResult(VpnState newVpnState, int errNum) {
        // 只处理稳定状态
        // only handle stable states
        if (!newVpnState.isStable()) {
            // Transient states leave the count unchanged.
            return;
        }

        synchronized (this) {
            // Any nonzero errNum counts as a failure, and 0 clears the count. Four failures
            // followed by 0 give 0.
            failures = (errNum != 0) ? failures + 1 : 0;

            // The fifth consecutive failure resets the count, so it stays between 0 and 4.
            if (failures >= 5) {
                // reset counter
                failures = 0;
            }
        }
    }
}
