package com.nq.mdm.util;

/**
 * Launchers do not let other apps read their shortcuts, so a shortcut made by the app is never
 * known to exist; the first-install pref already makes the app create it only once.
 */
public final class ShortcutUtil {

	public static boolean isShortcutCreated() {
		return false;
	}
}
