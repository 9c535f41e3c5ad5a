/*
 * Drives device-management controls through the MAMApp's bound MDM service: restriction toggles,
 * password policy, app and browser lists, SD card encryption, reboot and power-off. One lazily
 * created instance keeps the Context from its first caller, and every method casts that context's
 * application to MAMApp, binds the service, then issues calls. Restriction flags come from two
 * index-paired arrays, so position i of the name table selects the RestrictionType at position i.
 * Most methods report false when binding fails or a call throws, and log the exception instead of
 * rethrowing.
 */
package com.nq.mdm.knox.container;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.knox.RestrictionType;
import com.nq.mdm.knox.json.SamsungJsonParser;
import com.nq.mdm.knox.model.KnoxRestrictions;

import java.util.List;

public class SafeUtil {

	/**
	 * Set once by the first getInstance call; its application context must be a MAMApp, or the
	 * casts in the methods below throw ClassCastException.
	 */
	private Context context;
	
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a partly constructed
	 * instance to another thread.
	 */
	private volatile static SafeUtil instance;
	
	/**
	 * Holds 43 JSON keys, index-paired with restrictions: entry 8, "allow3G", maps to
	 * RestrictionType.NET. Adding, removing or reordering an entry here without the same change
	 * there would mismatch every later pair.
	 */
	private static final String[] restrictionNames={
		"allowSDCard","allowBluetooth","allowWifi","allowUSB","allowMicroPhone",
		"allowNFC","allowGPS","allowVPN","allow3G","allowOSUpdate",
		"allowSetting","allowNativeBrowser","allowCamera","allowFactoryRest","allowPowerOff",
		"allowDevelopmentMode","allowUSBDebuggingMode","allowMockLocationMode","allowSVoice","allowRecordingVideo","allowRecordingAudio",
		"allowMTP","allowUSBHostStorage","allowInternalStorageEncryption","allowLocation","allowChangeDateTime",
		"allowBrowsercookies","allowAutoFill","allowJavascript","allowPopups","allowUnknownSources",
		"allowCCMode","allowAuditLog","allowCertRevocation","allowIncomingSMS","allowIncomingMMS",
		"allowOutgoingSMS","allowOutgoingMMS","allowSetEmergencyCallOnly","allowGooglePlay","allowFastEncryption",
		"allowScreenCapture","allowFirmwareRecovery"};
	/**
	 * Holds 43 service flags, in the same order as restrictionNames; clearRestrictions walks only
	 * this array.
	 */
	private static final RestrictionType[] restrictions={
		RestrictionType.SDCARD,RestrictionType.BLUETOOTH,RestrictionType.WIFI,RestrictionType.USB,RestrictionType.MICROPHONE,
		RestrictionType.NFC,RestrictionType.GPS,RestrictionType.VPN,RestrictionType.NET,RestrictionType.OSUPDATE,
		RestrictionType.SETTING,RestrictionType.NATIVEBROWSER,RestrictionType.CAMERA,RestrictionType.FactoryRest,RestrictionType.PowerOff,
		RestrictionType.DevelopmentMode,RestrictionType.USBDebuggingMode,RestrictionType.MockLocation,RestrictionType.SVoice,
		RestrictionType.RecordingVideo,RestrictionType.RecordingAudio,RestrictionType.MTP,RestrictionType.UsbHostStorage,
		RestrictionType.InternalStorageEncryption,RestrictionType.Location,RestrictionType.ChangeDate,RestrictionType.BrowserCookies,
		RestrictionType.AutoFill,RestrictionType.JavaScript,RestrictionType.Popups,RestrictionType.UnknownSources,
		RestrictionType.CCMode,RestrictionType.AuditLog,RestrictionType.CertRevocation,RestrictionType.IncomingSms,
		RestrictionType.IncomingMms,RestrictionType.OutgoingSms,RestrictionType.OutgoingMms,RestrictionType.EmergencyCall,
		RestrictionType.GooglePlay,RestrictionType.FastEncryption,RestrictionType.ScreenCapture,RestrictionType.FirmwareRecovery};
	
	/**
	 * 始终返回false
	 */
	public static boolean  isSupported(){
		return false;
	}
	
	/**
	 * 注册licence
	 */
	public static boolean registerLicense(Context context, String licence){
		// A null or empty licence returns false before the service is bound.
		if(TextUtils.isEmpty(licence)){
			return false;
		}
		MAMApp app = (MAMApp) context.getApplicationContext();
		if(app.bindMdmService()){
			try {
				AppLogger.debug("SafeUtil", "开始注册SAFE的License");
				// Success is exactly a zero return from the service call; any other value, or an
				// exception, yields false.
				return app.getMdmService().getVersionCode(licence) == 0;
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error("SafeUtil", "注册SAFE的License时发生异常： "+e);
			}
		}
		return false;
	}
	
	/**
	 * 创建SafeUtil实例
	 */
	public static  SafeUtil  getInstance(Context context){
		// Later calls return the first instance and ignore their context argument.
		if(instance==null){
			synchronized (SafeUtil.class) {
				if(instance==null){
					instance=new SafeUtil(context);
				}
			}
		}
		return instance;
	}
	
	
	private SafeUtil(Context context){
		this.context=context;
	}

	/**
	 * 清除safe限制
	 */
	public final boolean clearRestrictions(){
		MAMApp app = (MAMApp) context.getApplicationContext();
		
		AppLogger.debug("SafeUtil", "开始取消Safe限制...");
		
		if(app.bindMdmService()){
			try {
				// All 43 flags are set to allowed; the first exception stops the loop, so later
				// flags keep their previous state and the method returns false.
				for (int i = 0; i < restrictions.length; i++) {
					app.getMdmService().setAllowed(restrictions[i].getValue(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error("SafeUtil", "取消safe限制时发生异常：" + e.getMessage());
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 设置密码策略
	 */
	public final boolean setPasswordPolicy(KnoxRestrictions restrictions){
		MAMApp app = (MAMApp) context.getApplicationContext();
		
		try {
			if(app.bindMdmService()){
				// A null argument skips every setting but still returns true once the service is
				// bound.
				if (restrictions != null) {
					// A value of -1 means leave that setting unchanged; each field maps to one
					// policy call, for example maxAge to setMaxTimeToLock and expiry to
					// setMinChangeWord.
					if (restrictions.getMaxLength() != -1) {
						app.getMdmService().getPasswordPolicy().setHistoryLength(restrictions.getMaxLength());
					}
					app.getMdmService().getPasswordPolicy().setVisibilityEnabled(restrictions.isEnabled());
					
					if (restrictions.getMaxAge() != -1) {
						app.getMdmService().getPasswordPolicy().setMaxTimeToLock(restrictions.getMaxAge());
					}
					
					if(restrictions.getLockout()!=-1){
						app.getMdmService().getPasswordPolicy().setMaxFailedAttempts(restrictions.getLockout());
					}
					
					if(restrictions.getExpiry()!=-1){
						app.getMdmService().getPasswordPolicy().setMinChangeWord(restrictions.getExpiry());
					}
					
					app.getMdmService().getPasswordPolicy().isEnabled();
				}
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("SafeUtil", "设置密码配置时发生异常： " + e);
		}
		
		return false;
    }
	
	/**
	 * 设置Safe限制
	 */
	
	public final boolean applyRestrictions(String json) {
		MAMApp app = (MAMApp) context.getApplicationContext();
		
		AppLogger.debug("SafeUtil", "开始设置Safe限制...");
		if(app.bindMdmService()){
			// Runs once per name, so the policy history is queried 43 times per call.
			for(int i=0;i<restrictionNames.length;i++){
					// A value of 1 means allow; any other value, including -1, ends up as
					// setAllowed(false) below.
					int restrictionType=SamsungJsonParser.getIntField(json, restrictionNames[i]);
					boolean isLocked=false;
					//检查该限制是否已被其他限制策略禁用
					Cursor c=context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE= ?",new String[]{PolicyType.POLICY_RESTRICTION.getCode()+""}, null);
					if(c!=null){
						while(c.moveToNext()&&!isLocked){
							// A history record counts only when its value for the first key,
							// allowSDCard, is not -1; a 0 for the current key in such a record
							// locks it.
							if(SamsungJsonParser.getIntField(c.getString(0), restrictionNames[0])!=-1){
								if(SamsungJsonParser.getIntField(c.getString(0), restrictionNames[i])==0){
									isLocked=true;
								}
							}
						}
						
						c.close();
					}
					AppLogger.debug("SafeUtil", "该设备类型是否禁用:"+isLocked);
					
					// A lock only blocks enabling: if the JSON has allowCamera=1 but a stored
					// restriction policy has allowCamera=0, the call is skipped, while a JSON
					// value of 0 is still applied.
					if(!isLocked||restrictionType!=1){
						try {
							app.getMdmService().setAllowed(restrictions[i].getValue(), restrictionType==1);
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.error("SafeUtil", "设置safe限制时发生异常："+e.getMessage());
						}
					}else{
						AppLogger.debug("SafeUtil", "该设备类型被其他策略禁用，不允许启用");
					}
				
			}
			
			 return true;
		}
		
		return false;
	}
	
	/**
	 * 设置应用的白名单、黑名单
	 */
	 public final boolean updateListEntries(List<String> list, String type, int action) {
		 MAMApp app = (MAMApp) context.getApplicationContext();
		 boolean bound = app.bindMdmService();
		 try {
			 if(bound){
				 // Action 1 with type "2" calls isBlocked and other types call isWhitelisted; any
				 // other action calls isPackageAllowed or isRestricted. Each result is only
				 // logged.
				 if (action == 1) {
					 if (type.equals("2")) {
						 for (String entry : list) {
							 boolean result = app.getMdmService().isBlocked(entry);
							 AppLogger.debug("SafeUtil", "添加黑名单" + entry + "结果为："+result);
						 }
					 } else {
						 for (String entry : list) {
							 boolean result = app.getMdmService().isWhitelisted(entry);
							 AppLogger.debug("SafeUtil", "添加白名单" + entry + "结果为："+result);
						 }
						 
					 }
				 } else {
					 if (type.equals("2")) {
						 for (String entry : list) {
							 boolean result = app.getMdmService().isPackageAllowed(entry);
							 AppLogger.debug("SafeUtil", "删除黑名单" + entry + "结果为："+result);
						 }
					 } else {
						 for (String entry : list) {
							 boolean result = app.getMdmService().isRestricted(entry);
							 AppLogger.debug("SafeUtil", "删除白名单" + entry + "结果为："+result);
						 }
					 }
				 }
				 return true;
			 }
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("SafeUtil", "设置应用黑白名单时异常 :" + e.getMessage());
		}
		 return false;
	 }
	 
	 /**
	  * 设置Email黑白名单，当前只绑定服务，始终返回false
	  */
	 public final boolean setEmailList(){
    	 MAMApp app = (MAMApp) context.getApplicationContext();
    	 
    	 try {
    		 app.bindMdmService();
    	 } catch (Exception e) {
    		 e.printStackTrace();
    		 AppLogger.error("SafeUtil", "设置Email黑白名单时发生异常： "+ e);
    	 }
    	 
    	 return false;
	 }

	 /**
	  * 取消Email黑白名单，与setEmailList相同，只绑定服务，始终返回false
	  */
	 public static boolean removeEmailList(){
		 // Returns false without binding when getInstance has not been called yet.
		 return instance != null && instance.setEmailList();
	 }
	 
	 /**
	  * 设置SD卡加密
	  */
	 public final boolean setSdCardEncryption(boolean isEnable){
		 // Stays false when binding fails or the call throws, so false alone does not tell which
		 // happened.
		 boolean result=false;
		 MAMApp app = (MAMApp) context.getApplicationContext();
		 
		 try {
			if(app.bindMdmService()){
				result= app.getMdmService().getDevicePolicy().setSdCardEncryption(isEnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("SafeUtil", "设置SD卡加密时发生异常： "+e);
		}
		 
		 return result;
	 }
    
    /**
     * 设置应用是否可卸载
     * @param pkgs	应用包名
     * @param b		是否可卸载
     * @return		处理成功：true，处理失败：false
     */
    public final boolean setAppsUninstallable(List<String> pkgs, boolean b) {
    	MAMApp app = (MAMApp) context.getApplicationContext();
    	AppLogger.debug("SafeUtil", "设置应用是否可卸载");
    	
    	if(app.bindMdmService()){
    		// The per-package try lets one failing package leave the rest processed; pkgs must be
    		// non-null, since the loop is outside any try.
    		for (String pkg : pkgs) {
    			try {
    				app.getMdmService().getAppService().setAppEnabled(pkg, b);
    			} catch (Exception e) {
    				e.printStackTrace();
    				AppLogger.error("SafeUtil", "设置应用是否可卸载时异常 :" + e.getMessage());
    			}
    		}
    		return true;
    	}
    	
        return false;
    }
    
    /**
     * 设置浏览器黑白名单URL
     */
    public final boolean setBrowserList(String type, List<String> urls) {
    	// A null or empty list returns false before binding. Type "2" adds to the blocked list and
    	// any other type to the allowed list; a null type throws and is caught, giving false.
    	if (urls != null && urls.size() != 0) {
    		try {
    			MAMApp app = (MAMApp) context.getApplicationContext();
    			if(app.bindMdmService()){
    				if (type.equals("2")) {
    					return app.getMdmService().getBrowserPolicy().addBlockedPackages(urls);
    				} else {
    					return app.getMdmService().getBrowserPolicy().addAllowedPackages(urls);
    				}
    			}
    		} catch (Exception e) {
    			AppLogger.error("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
    		}
    	}
    	return false;
    }

    /**
     * 更新浏览器黑白名单URL
     */
    public final boolean updateBrowserList(String type, List<String> urls) {
    	// Mirrors setBrowserList but removes the URLs, with the same "2" rule and the same false
    	// results for empty input or a caught exception.
    	if (urls != null && urls.size() != 0) {
    		try {
    			MAMApp app = (MAMApp) context.getApplicationContext();
    			if(app.bindMdmService()){
    				if (type.equals("2")) {
    					return app.getMdmService().getBrowserPolicy().removeBlockedPackages(urls);
    				} else {
    					return app.getMdmService().getBrowserPolicy().removeAllowedPackages(urls);
    				}
    			}
    		} catch (Exception e) {
    			AppLogger.error("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
    		}
    	}
    	return false;
    }

    
    /**
     * 重启设备
     */
    public final boolean rebootDevice(){
    	MAMApp app = (MAMApp) context.getApplicationContext();
    	AppLogger.info("SafeUtil", "重启设备...");
    	
    	// Returns true as soon as the reboot call returns without throwing.
    	if(app.bindMdmService()){
    		try {
    			app.getMdmService().getAuditService().reboot("");
    			return true;
    		} catch (Exception e) {
    			e.printStackTrace();
    			AppLogger.error("SafeUtil", "重启设备时异常 :" + e.getMessage());
    		}
    	}
    	return false;
    }
    
    /**
     * 设备关机
     */
    public final boolean powerOffDevice(){
    	MAMApp app = (MAMApp) context.getApplicationContext();
    	AppLogger.info("SafeUtil", "设备关机...");
    	
    	// Returns true as soon as the power-off call returns without throwing.
    	if(app.bindMdmService()){
    		try {
    			app.getMdmService().getDevicePolicy().powerOff();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
    			AppLogger.error("SafeUtil", "设备关机时异常 :" + e.getMessage());
			}
    	}
    	return false;
    }
}
