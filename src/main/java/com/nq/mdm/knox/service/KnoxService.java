/*
 * Background service that takes license strings from start-command extras and begins the sequence
 * MdmPlugInReceiver finishes. A non-empty safe_license is written to settings with safe_injected
 * reset, registered at once and retried by LicenseWatchThread. A knox_license without one is
 * registered only if settings say an earlier safe license was injected; otherwise the last stored
 * safe license is registered first and the knox one waits. onCreate must run before
 * onStartCommand, since it assigns settings and registers the receiver.
 */
package com.nq.mdm.knox.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.knox.container.KnoxManager;
import com.nq.mdm.knox.container.SafeUtil;
import com.nq.mdm.util.SharedPrefs;

public class KnoxService extends Service {

	/**
	 * Pending licenses, shared with MdmPlugInReceiver, which nulls each one once its injection
	 * succeeds.
	 */
	String safeLicense;
	String knoxLicense;
	SharedPrefs settings;
	
	private KnoxService$MdmPlugInReceiver receiver;
	private LicenseWatchThread watchThread;
	
	
	/**
	 * Interrupting the previous watcher ends it at its current or next sleep, so at most one
	 * thread started here keeps polling.
	 */
	private void startLicenseThread(){
		if(watchThread!=null){
			watchThread.interrupt();
		}
		watchThread = new LicenseWatchThread(this);
		watchThread.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		settings = SharedPrefs.getInstance();
		settings.init(getApplicationContext());
		receiver = new KnoxService$MdmPlugInReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.nqmdm.status.safe");
		filter.addAction("com.nq.nqmdm.license.safe");

		filter.addAction("com.nq.nqmdm.license.container");
		filter.addAction("com.nq.nqmdm.status.container");
		try{
			registerReceiver(receiver, filter);
		}catch(Exception e){
			e.printStackTrace();
			AppLogger.logException("KnoxService", e);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){
			e.printStackTrace();
			AppLogger.logException("KnoxService", e);
		}
		
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent or no extras the service does nothing and stays sticky; a sticky
		// restart delivers a null intent.
		if(intent==null) return Service.START_STICKY;
		
		Bundle extras = intent.getExtras();
		if(extras==null) return Service.START_STICKY;
		
		// Both values come from earlier commands and are used only when this intent carries no
		// safe license.
		boolean safeLicenseInjected = settings.getBoolean("safe_injected", false);
		String lastSafeLicense = settings.getString("safe_license");
		AppLogger.debug("KnoxService", "safe license是否已注入成功:"+safeLicenseInjected);
		AppLogger.debug("KnoxService", "lastSafeLicense:"+lastSafeLicense);
		
		String sl = extras.getString("safe_license");
		String kl = extras.getString("knox_license");
		if(!TextUtils.isEmpty(sl)){
			this.safeLicense = sl;
			settings.putString("safe_license", this.safeLicense);
			settings.putBoolean("safe_injected", false);
		}
		// Assigned even when kl is null, so an intent without knox_license drops any pending one.
		this.knoxLicense = kl;
		
		// Example: extras holding both licenses register only the safe one here; the knox one
		// waits in knoxLicense until the receiver sees safe status 0.
		if(!TextUtils.isEmpty(sl)){//存在safe license，需要先注入safe license
			AppLogger.debug("KnoxService", "存在safe license，需要先注入safe license");
			SafeUtil.registerLicense(getApplicationContext(), sl);
			
			startLicenseThread();
			
		}else if(!TextUtils.isEmpty(kl)){//只有knox license
			AppLogger.debug("KnoxService", "只有 Knox license");
			
			if(safeLicenseInjected){
				AppLogger.debug("KnoxService", "注入Konx license");
				KnoxManager.registerLicense(getApplicationContext(), kl);
			}else if(!TextUtils.isEmpty(lastSafeLicense)){
				AppLogger.debug("KnoxService", "读取上次的Safe License");
				this.safeLicense = lastSafeLicense;
				AppLogger.debug("KnoxService", "先注入safe license");
				SafeUtil.registerLicense(getApplicationContext(), this.safeLicense);
				
				startLicenseThread();
			}else{
				AppLogger.error("KnoxService", "safe license 未注入，无法注册knox license");
			}
			
		}
		
		// Runs whatever branch ran above: when the container already reads 101 or 501, that value
		// is reported again on a separate thread.
		if(!TextUtils.isEmpty(kl)){
			int containerStatus = KnoxManager.getContainerStatus(getApplicationContext());
			if(containerStatus==101 || containerStatus==501){
				new LicenseInjectThread(this,containerStatus).start();
			}
		}
		
		
		return Service.START_STICKY;
	}
	
	
}
