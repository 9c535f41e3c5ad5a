package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * The one wake lock the engine holds while it works; HpnsPlatformAdapter releases it.
 */
public final class WakeLockManager
{
	public static WakeLockManager hpnsWakeLock;
	public PowerManager.WakeLock wakeLock;

	public static synchronized void acquireWakeLock(Context context, String name)
	{
		if (context == null)
		{
			HpnsLogger.e("HpnsWakeLock", "acquireWakeLock | context is null! for " + name);
			return;
		}
		if (hpnsWakeLock == null)
			hpnsWakeLock = new WakeLockManager();
		if (hpnsWakeLock.wakeLock != null && hpnsWakeLock.wakeLock.isHeld())
			hpnsWakeLock.wakeLock.release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		hpnsWakeLock.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
		hpnsWakeLock.wakeLock.setReferenceCounted(false);
		hpnsWakeLock.wakeLock.acquire();
	}
}
