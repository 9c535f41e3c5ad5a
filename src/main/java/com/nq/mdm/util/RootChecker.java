package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A root shell: RootShellConnector opens "su" for it and publishes the process and its streams
 * here. connected is false when the device refuses root.
 */
final class RootChecker {

	Process process;
	DataInputStream inputStream;
	DataOutputStream outputStream;
	DataInputStream errorStream;
	boolean connected;

	/** Opens the shell, waiting at most 5 s; false when root is refused. */
	final synchronized boolean connect() {
		new Thread(new RootShellConnector(this)).start();
		try {
			wait(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return connected;
	}

	/** Runs the commands in the shell, then ends it and waits for it to finish. */
	final boolean run(String... commands) {
		try {
			for (String command : commands) {
				outputStream.writeBytes(command + "\n");
			}
			outputStream.writeBytes("exit\n");
			outputStream.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Asks the shell who it is and waits up to a second for it to answer as root (uid 0). */
	static boolean checkRootShell(DataOutputStream out, final DataInputStream in, DataInputStream err) {
		try {
			out.writeBytes("id\n");
			out.flush();
		} catch (IOException e) {
			return false;
		}
		final String[] answer = new String[1];
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					answer[0] = in.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		reader.start();
		try {
			reader.join(1000);
		} catch (InterruptedException e) {
			return false;
		}
		return answer[0] != null && answer[0].contains("uid=0");
	}

	static void notifyChanged(RootChecker owner) {
		owner.notifyAll();
	}
}
