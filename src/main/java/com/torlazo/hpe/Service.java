package com.torlazo.hpe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.torlazo.hpe.jni.HpnsEngineAdapter;
import com.torlazo.hpe.struct.SHpnsRegInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.EngineInitTask;
import unnamed.HpnsCommonUtils;
import unnamed.HpnsLogger;
import unnamed.ServiceStartTask;
import unnamed.StatisticsDbHelper;
import unnamed.StatisticsInfo;

/**
 * The HPNS service: starts the engine on its own thread, hands it the apps' CHECK, REGISTER,
 * UNREGISTER and RECONNECT commands, and broadcasts what the engine reports to the app it concerns.
 * Commands that arrive while the engine starts wait until it is up.
 */
public class Service extends android.app.Service {
	public static final String TAG = "HpnsService";
	private static final String ACTION = "com.nq.hpns.android.intent.";

	public static HpnsEngineAdapter engineAdapter;
	/** Push server given by SDK.setServiceIp before the engine runs. */
	public static String serverDns, serverIp;
	public static int serverPort, serverIpCount, serverTcpPort;

	private static Context context;
	private static Context engineContext;

	private final List<Intent> pendingIntents = new ArrayList<Intent>();
	private volatile boolean initializing;
	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		engineContext = getApplicationContext();
		HpnsLogger.prepare(engineContext);
		if (engineAdapter == null) {
			initializing = true;
			new Thread(new EngineInitTask(this)).start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			synchronized (pendingIntents) {
				pendingIntents.add(intent);
			}
			if (!initializing) {
				handler.post(new ServiceStartTask(this));
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopEngine();
		super.onDestroy();
	}

	public static Context getContext() {
		return context;
	}

	public static Context getEngineContext() {
		return engineContext;
	}

	public static void attachContext(Service service, Context engineContext) {
		context = engineContext != null ? engineContext : service.getApplicationContext();
	}

	/** The engine keeps its files in the app's data directory. */
	public static void prepareEngineContext(Context engineContext) {
		new File(HpnsCommonUtils.getInternalStoragePath(engineContext)).mkdirs();
	}

	public static void initSettings(Service service) {
		if (!TextUtils.isEmpty(serverDns) || !TextUtils.isEmpty(serverIp)) {
			engineAdapter.nmsRestPushSeverInfo(serverDns, serverIp, serverPort, serverIpCount, serverTcpPort);
		}
	}

	/** The host app is registered as soon as the engine runs. */
	public static void initApps(Service service) {
		int appId = HpnsCommonUtils.getAppId(service);
		if (appId > 0) {
			service.sendToEngine(true, appId, service.getPackageName(), HpnsCommonUtils.getAccountId(service));
		}
	}

	public static void initTimers(Service service) {
		StatisticsInfo.setPostStatisticsTimer();
	}

	public static void initConnection(Service service) {
		SDK.manualRefresh(service);
	}

	public static void setInitializing(Service service, boolean initializing) {
		service.initializing = initializing;
		if (!initializing) {
			service.handler.post(new ServiceStartTask(service));
		}
	}

	public static String getSvnNumber(Service service) {
		return engineAdapter == null ? "none" : engineAdapter.nmsGetVersion();
	}

	public static void handleStart(Service service) {
		while (true) {
			Intent intent;
			synchronized (service.pendingIntents) {
				if (service.pendingIntents.isEmpty()) {
					return;
				}
				intent = service.pendingIntents.remove(0);
			}
			service.handleIntent(intent);
		}
	}

	private void handleIntent(Intent intent) {
		String action = String.valueOf(intent.getAction());
		final String pkg = intent.getStringExtra("packageName");
		HpnsLogger.info(TAG, this, "handle " + action + " from " + pkg);
		if (action.equals(ACTION + "REGISTER") || action.equals(ACTION + "UNREGISTER")) {
			sendToEngine(action.equals(ACTION + "REGISTER"), intent.getIntExtra("appId", -1), pkg,
					intent.getStringExtra("accountId"));
		} else if (action.equals(ACTION + "RECONNECT")) {
			handler.postDelayed(new Runnable() {
				public void run() {
					SDK.manualRefresh(Service.this);
					sendBroadcast(new Intent(ACTION + "RECONNECT").setPackage(pkg));
				}
			}, intent.getIntExtra("delayTime", 0) * 1000L);
		} else if (!action.equals(ACTION + "CHECK")) {
			HpnsLogger.error(TAG, this, "unknown action " + action);
		}
	}

	private void sendToEngine(boolean register, int appId, String pkg, String accountId) {
		if (appId <= 0 || TextUtils.isEmpty(pkg) || engineAdapter == null) {
			HpnsLogger.error(TAG, this, "cannot (un)register app " + appId + " of " + pkg);
			return;
		}
		HpnsCommonUtils.storeAppPackageName(this, appId, pkg);
		String data = appId + "\n" + accountId + "\n" + pkg;
		if (register) {
			engineAdapter.nmsSendAuthReqToEngine(data.length(), data);
		} else {
			engineAdapter.nmsSendUnReqToEngine(data.length(), data);
		}
	}

	/**
	 * 0: start the service; 1: nothing to do; 2: start it and announce this package as master;
	 * -1: failure.
	 */
	public static int checkService(Context ctx) {
		try {
			String own = ctx.getPackageName();
			String master = HpnsCommonUtils.getMasterPackageName(ctx);
			if (!TextUtils.isEmpty(master) && !master.equals(own)) {
				try {
					ctx.getPackageManager().getPackageInfo(master, 0);
					return 1;
				} catch (PackageManager.NameNotFoundException e) {
					HpnsLogger.info(TAG, ctx, "master " + master + " is gone");
					master = null;
				}
			}
			if (TextUtils.isEmpty(master)) {
				HpnsCommonUtils.storeMasterPackageName(ctx, own);
				return 2;
			}
			return engineAdapter == null ? 0 : 1;
		} catch (Exception e) {
			HpnsLogger.logException(e);
			return -1;
		}
	}

	/** Another package's service is master now: this engine stops. */
	public static void onMasterChanged(Context ctx) {
		stopEngine();
	}

	public static void onMasterRemoved(Context ctx) {
		HpnsCommonUtils.storeMasterPackageName(ctx, null);
	}

	private static synchronized void stopEngine() {
		if (engineAdapter != null) {
			engineAdapter.nmsSystemDestroy();
			engineAdapter = null;
		}
	}

	public static void processNotification(SHpnsRegInfo info) {
		if (info == null || context == null) {
			HpnsLogger.error(TAG, "processNotification | no info or context");
			return;
		}
		Intent intent;
		if (info.type == SHpnsRegInfo.TYPE_UNREGISTER) {
			intent = new Intent(ACTION + "UNREGISTER");
		} else {
			intent = new Intent(ACTION
					+ (info.type == SHpnsRegInfo.TYPE_REGIDCHANGED ? "REGIDCHANGED" : "REGISTRATION"));
			intent.putExtra("registration_id", info.regId);
		}
		intent.putExtra("code", info.code);
		context.sendBroadcast(intent.setPackage(packageOf(info)));
	}

	public static void sendNotification(SHpnsRegInfo info) {
		if (info == null || context == null) {
			HpnsLogger.error(TAG, "sendNotification | no info or context");
			return;
		}
		try {
			StatisticsDbHelper.getInstance(context).addMessage(info.appId);
		} catch (Exception e) {
			HpnsLogger.logException(e);
		}
		context.sendBroadcast(new Intent(ACTION + "RECEIVE").putExtra("message", info.message)
				.setPackage(packageOf(info)));
	}

	private static String packageOf(SHpnsRegInfo info) {
		return TextUtils.isEmpty(info.packageName)
				? HpnsCommonUtils.getAppPackageName(context, info.appId) : info.packageName;
	}
}
