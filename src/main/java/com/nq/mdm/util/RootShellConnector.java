/*
 * Opens a root shell for a RootChecker and records the outcome on it, but only while the owner has
 * no process or output stream yet. It starts su, checks the shell through
 * RootChecker.checkRootShell up to five times, and sets owner.connected. On success the process
 * and streams pass to the owner. On failure the input and output streams are closed, the process
 * is destroyed, and nulls are stored in their place. The hand-off runs under the owner's lock and
 * ends with RootChecker.notifyChanged.
 */
package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class RootShellConnector implements Runnable {

    final RootChecker owner;

    RootShellConnector(final RootChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.process == null || owner.outputStream == null) {
            DataOutputStream fileOutputStream = null;
            DataInputStream inputStream = null;
            DataInputStream errorStream = null;
            Process process = null;
            boolean check = false;
            try {
                final ProcessBuilder processBuilder = new ProcessBuilder(new String[]{"su"});
                // Error output is merged into the input stream, so the stream from getErrorStream
                // carries no data.
                processBuilder.redirectErrorStream(true);
                process = processBuilder.start();
                fileOutputStream = new DataOutputStream(process.getOutputStream());
                inputStream = new DataInputStream(process.getInputStream());
                errorStream = new DataInputStream(process.getErrorStream());
                // try the root shell up to five times, 100 ms apart
                for (int n = 0; n < 5; n++) {
                    if (RootChecker.checkRootShell(fileOutputStream, inputStream, errorStream)) {
                        check = true;
                        break;
                    }
                    Thread.sleep(100L);
                }
            } catch (Exception ex) {
                // Any exception, including an interrupt during the sleep, counts as a failed
                // connection.
                ex.printStackTrace();
                check = false;
            }
            // Counts as connected only when su started, both streams exist and a check passed.
            if (process != null && inputStream != null && fileOutputStream != null && check) {
                owner.connected = true;
            } else {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    inputStream = null;
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    fileOutputStream = null;
                }
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                owner.connected = false;
            }
            // Publishing under the owner's lock lets code that synchronizes on the owner see all
            // four fields from one attempt before notifyChanged runs.
            synchronized (owner) {
                owner.process = process;
                owner.inputStream = inputStream;
                owner.outputStream = fileOutputStream;
                owner.errorStream = errorStream;
                RootChecker.notifyChanged(owner);
            }
        }
    }
}
