/*
 * Handles the plug-in broadcasts that KnoxService registers for and carries its two-stage license
 * sequence forward. A safe license result of 0 clears the pending safe license, reports 202, then
 * registers the pending knox license; a knox license result of 0 reports 203 and creates the
 * container. Container status broadcasts are forwarded to KnoxManager.reportContainerStatus. The
 * service's package-private safeLicense, knoxLicense and settings fields are read and changed here
 * directly, which relies on onCreate assigning settings before it registers this receiver.
 */
package com.nq.mdm.knox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.knox.container.KnoxManager;
import com.nq.mdm.knox.container.SafeUtil;

public class KnoxService$MdmPlugInReceiver extends BroadcastReceiver {

	/**
	 * Owning service; its license fields and settings are the state this receiver shares with
	 * onStartCommand and LicenseWatchThread.
	 */
	final KnoxService service;
	public KnoxService$MdmPlugInReceiver(KnoxService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLogger.debug("MdmPlugInReceiver", "---------Receive Broadcast From Plugins:  " + action);
		
		// Any exception thrown while handling a broadcast is logged here and not rethrown to the
		// caller.
		try{
			if(action.equals("com.nq.nqmdm.status.safe")){
				// nothing to do for the safe status broadcast
			}
			else if(action.equals("com.nq.nqmdm.license.safe")) {
				// A missing extra gives 102, which matches none of the branches below, so the
				// broadcast changes nothing.
				int licenseStatus = intent.getIntExtra("safe_extra", 102);
				AppLogger.debug("MdmPlugInReceiver", "licenseStatus:"+licenseStatus);
				// 601 sends the pending safe license again, but only while it is still pending; it
				// is null after a successful injection.
				if(licenseStatus == 601){
					if(!TextUtils.isEmpty(this.service.safeLicense)){
						SafeUtil.registerLicense(context, service.safeLicense);
					}
				}else if (licenseStatus == 0){
					if(!TextUtils.isEmpty(service.safeLicense)){
						AppLogger.debug("MdmPlugInReceiver", "safe license 注入成功");
						
						// Setting safe_injected and blanking the stored safe_license stops
						// LicenseWatchThread at its next check and lets a later onStartCommand
						// register a knox license directly.
						service.settings.putBoolean("safe_injected", true);
						service.settings.putString("safe_license", "");
						service.safeLicense = null;
						KnoxManager.reportContainerStatus(context,202);
						
						//safe license注入成功，开始注入Knox License
						if(!TextUtils.isEmpty(service.knoxLicense)){
							KnoxManager.registerLicense(service.getApplicationContext(), service.knoxLicense);
						}
					}
				}
				else if (licenseStatus == 203){
					// 203 only clears the flag and keeps the stored safe_license, so a running
					// watch thread keeps retrying it every 30 seconds.
					service.settings.putBoolean("safe_injected", false);
				}
			}else if(action.equals("com.nq.nqmdm.license.container")){
				int licenseStatus = intent.getIntExtra("container_extra", 102);
				if(licenseStatus==0){
					AppLogger.debug("MdmPlugInReceiver", "Knox license 注入成功");
					
					KnoxManager.reportContainerStatus(context,203);
					
					KnoxManager.createContainer(context);
					// Cleared after the container is created so that a later safe license success
					// does not register the same knox license again.
					service.knoxLicense = null;
				}
			}else if(action.equals("com.nq.nqmdm.status.container")){
				int containerStatus = intent.getIntExtra("container_extra", 1001);
				
				AppLogger.debug("MdmPlugInReceiver", "Knox container Status : " + containerStatus);
				
				// 101, 201 and 501 are reported unchanged, 401 is reported as 101, and any other
				// value, including the default 1001, is dropped.
				switch(containerStatus){
				case 101:
				case 201:
				case 501:
					KnoxManager.reportContainerStatus(context,containerStatus);
					break;
				case 401:
					KnoxManager.reportContainerStatus(context,101);
					break;
				}
				
			}
				
		}catch (Exception e) {
			AppLogger.error("MdmPlugInReceiver", "Exception: " + e);
		}

	}

}
