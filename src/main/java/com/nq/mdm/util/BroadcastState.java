package com.nq.mdm.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * External storage control through a root shell: unmount (waiting for MEDIA_UNMOUNTED, at most
 * 10 s, see BroadcastTimeoutThread), mount, and erase. Where the device refuses root, unmount and
 * mount report false.
 */
public final class BroadcastState {

	static final Object lock = new Object();
	/** A thread waits on lock for the unmount broadcast of the broadcast currentId. */
	static boolean active;
	static int currentId;

	/** Unmounts the storage at path and waits for it to go. */
	public static boolean disableStorage(String path) {
		synchronized (lock) {
			RootChecker shell = new RootChecker();
			if (!shell.connect()) {
				Log.d("FormatUtil", "no root, " + path + " stays mounted");
				return false;
			}
			active = true;
			currentId++;
			new BroadcastTimeoutThread(currentId).start();
			boolean done = shell.run("vdc volume unmount " + path + " force");
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			active = false;
			return done;
		}
	}

	public static boolean enableStorage(String path) {
		RootChecker shell = new RootChecker();
		return shell.connect() && shell.run("vdc volume mount " + path);
	}

	/** Unmounts the card without waiting (called on the main thread, which delivers the broadcast). */
	public static void unmountSdcard(String path) {
		RootChecker shell = new RootChecker();
		if (shell.connect()) {
			shell.run("vdc volume unmount " + path + " force");
		}
	}

	public static void onMediaUnmounted(String path) {
		synchronized (lock) {
			if (active) {
				lock.notify();
			}
		}
	}

	/** Deletes the folder and everything in it. */
	public static void deleteFolder(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child.getPath());
			}
		}
		if (!file.delete()) {
			Log.d("FormatUtil", "not deleted: " + path);
		}
	}

	/** Erases the external storage: everything on it is deleted. */
	public static void enable() {
		File[] children = Environment.getExternalStorageDirectory().listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child.getPath());
			}
		}
	}
}
