package com.nq.mdm.vpn;

import android.util.Log;

import com.nq.mdm.vpn.profile.VpnProfile2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimerTask;

/**
 * 此任务用于定时检测到VPN服务器是否可用
 * this manages ping to VPN server to check if the VPN service is always
 * reachable
 * 
 */
final class HeartbeatTask extends TimerTask {

    // vpn的配置文件
    // vpn config file
    private VpnProfile2 settings;


    protected HeartbeatTask(VpnProfile2 settings) {
        this.settings = settings;
    }

    /**
     * Logs each output line until end of stream. Reading the merged output also keeps ping from
     * stalling on a full pipe.
     */
    private static void readProcessOutput(Process process) throws IOException {

        BufferedReader streamReader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));

        String currentLine = null;

        for (;;) {
            currentLine = streamReader.readLine();

            if (currentLine == null) {
                break;
            }

            Log.d(KeepAlive.TAG, currentLine);
        }
    }

    // 定时检测到服务器的连通状况
    // timely ping to server
    @Override
    public final void run() {
        Process pingProcess = null;

        // Ten probes per run, so this blocks until ping exits or closes its output.
        try {
            // execute ping command directly, without a shell, so the server name is a single argument
            pingProcess = new ProcessBuilder("ping", "-c", "10",
                    String.valueOf(settings.getServerName())).redirectErrorStream(true).start();
            // output ping result
            readProcessOutput(pingProcess);

        } catch (IOException e) {
            // The exception is logged and not rethrown, because an exception escaping run() would
            // end the Timer thread.
            Log.e(KeepAlive.TAG, "heartdbeat error", e);
        } finally {
            // close ping process
            if (pingProcess != null) {
                // Also ends ping if reading stopped early.
                pingProcess.destroy();
            }
        }
    }
}
