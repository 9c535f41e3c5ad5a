/*
 * Static entry points an Android app uses to control a push service and query its engine. Queries
 * and refreshes go straight to Service.engineAdapter when the service is running. Registration,
 * unregistration and start-up checks go out as action-named intents through Context.startService.
 * Each method checks its Context first and, when input is missing, only logs and returns early or
 * returns a sentinel. setServiceIp links the two paths: with the engine up it pushes new server
 * settings and re-registers. Otherwise it parks them in Service's static fields, starts the
 * service and schedules a reset task.
 */
package com.torlazo.hpe;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import unnamed.PushServerResetTask;
import unnamed.HpnsCommonUtils;
import unnamed.HpnsLogger;

public class SDK {  
  public static final String TAG = "HpnsSDK";
  public static final int mCurrentVersion = 10;
  public static final int HPNS_CODE_SERVICE_NOT_AVAILABLE = 100;
  public static final int HPNS_CODE_TOO_MANY_REGISTRATIONS = 101;
  public static final int HPNS_CODE_INVALID_DATA_CONNECTION = 102;
  public static final int HPNS_CODE_LAST_MSG_ON_PROCESSING = 103;
  public static final int HPNS_CODE_SYSTEM_ERROR = 104;
  public static final int HPNS_CODE_PUSH_NOTIFICATION_SUSPEND = 105;
  
  public static final int HPNS_CODE_INVALID_APPID = 151;
  public static final int HPNS_CODE_INVALID_SENDER = 152;

  public static void appReceiveOneMsg(Context context,String msg){
  }
  
  /**
   * Returns "1" for a null context and "0" when the engine is not running, so callers must treat
   * those strings as sentinels; otherwise the engine's value passes through.
   */
  public static String getServiceDns(Context context){
	    if (context == null) {
	      HpnsLogger.error(TAG, "getServiceDns | context is null!");
	      return "1";
	    }

	    HpnsLogger.info(TAG, "hst00043 getServiceDns ing...");
	    
	    if(Service.engineAdapter!=null){
	      String serviceDns = Service.engineAdapter.nmsGetServiceDns();
	      HpnsLogger.info(TAG, "hst00043 getServiceDns form engine is:"+ serviceDns);
	      return serviceDns;
	    }else{
	      HpnsLogger.info(TAG, "hst00043 getServiceDns service don't start ");
	      return "0";
	    }
	  }
  
  /**
   * Same "1" and "0" sentinels as getServiceDns.
   */
  public static String getServiceIp(Context context){
    if (context == null) {
      HpnsLogger.error(TAG, "getServiceIp | context is null!");
      return "1";
    }

    HpnsLogger.info(TAG, "hst00043 getServiceIp ing...");
    
    if(Service.engineAdapter!=null){
      String serverip = Service.engineAdapter.nmsGetServiceIp();
      HpnsLogger.info(TAG, "hst00043 getServiceIp form engine is:"+serverip);
      return serverip;
    }else{
      HpnsLogger.info(TAG, "hst00043 getServiceIp service don't start ");
      return "0";
    }
  }
  
  public static void manualRefresh(Context context){
    if(context == null){
      HpnsLogger.error(TAG, "manuleRefresh | context is null!");
      return;
    }
    // Only whether a network is active picks between the two fixed flags, which are handed to the
    // engine as they stand.
    boolean isConnect = HpnsCommonUtils.isNetworkActive(context);
    HpnsCommonUtils.isWifiConnected(context);
    // network state flag handed to the engine
    int flag=0;
    if(isConnect){
      flag=65556;
    }else{
      flag=131092;
    }
    HpnsLogger.info(TAG, "manuleRefresh | flag=="+flag);
    // Without a running engine the refresh is dropped and only logged.
    if(Service.engineAdapter!=null){
      Service.engineAdapter.nmsProcessNetworkStatechanged(flag);
      HpnsLogger.info(TAG, "manuleRefresh | suceesful");
    }else{
      HpnsLogger.error(TAG, "manuleRefresh | Service.mEngineAdapter == null ");
    }
  }

  /**
   * Each check returns before any intent is built, so a missing package name, a non-positive app
   * id or an empty account id sends nothing.
   */
  public static void onRegister(Context context) {

    if (context == null) {
      HpnsLogger.error(TAG, "onRegister | context is null!");
      return;
    }

    String pkgName = context.getPackageName();
    if (TextUtils.isEmpty(pkgName)) {
      HpnsLogger.error(TAG, "onRegister | pkgName is empty!");
      return;
    }

    int appId = HpnsCommonUtils.getAppId(context);
    if (appId <= 0) {
      HpnsLogger.error(TAG, "onRegister | appId <= 0!");
      return;
    }

    String accountId = HpnsCommonUtils.getAccountId(context);
    if (TextUtils.isEmpty(accountId)) {
      HpnsLogger.error(TAG, "onRegister | accountId is empty!");
      return;
    }
    
    Intent intent = new Intent("com.nq.hpns.android.intent.REGISTER");
    // The PendingIntent targets this app's own Service class and travels as the "app" extra
    // alongside package, app id and account id.
    PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context,Service.class), 0);
    intent.putExtra("app", pi);
    intent.putExtra("packageName", pkgName);
    intent.putExtra("appId", appId);
    intent.putExtra("accountId", accountId);

    context.startService(intent);
    HpnsLogger.info(
        TAG,
        "onRegister | " + context.getPackageName()
            + " package startService, action=com.nq.hpns.android.intent.REGISTER");
  }

  public static void onUnregister(Context context) {

    if (context == null) {
      HpnsLogger.error(TAG, "onUnregister | context is null!");
      return;
    }     

    String pkgName = context.getPackageName();
    if (TextUtils.isEmpty(pkgName)) {
      HpnsLogger.error(TAG, "onUnregister | pkgName is empty!");
      return;
    }

    int appId = HpnsCommonUtils.getAppId(context);
    if (appId <= 0) {
      HpnsLogger.error(TAG, "onUnregister | appId <= 0!");
      return;
    }

    String accountId = HpnsCommonUtils.getAccountId(context);
    if (TextUtils.isEmpty(accountId)) {
      HpnsLogger.error(TAG, "onUnregister | accountId is empty!");
      return;
    }    

    Intent intent = new Intent("com.nq.hpns.android.intent.UNREGISTER");
    // Unlike onRegister, the "app" extra here is a broadcast PendingIntent restricted to this
    // package.
    PendingIntent pi =
        PendingIntent.getBroadcast(context, 0, new Intent("").setPackage(pkgName), 0);
    intent.putExtra("app", pi);
    intent.putExtra("packageName", pkgName);
    intent.putExtra("appId", appId);
    intent.putExtra("accountId", accountId);
    
    context.startService(intent);
    HpnsLogger.info(
        TAG,
        "onUnregister | " + context.getPackageName()
            + " package startService, action=com.nq.hpns.android.intent.UNREGISTER");
   
  }
  
  public static void setServiceIp(Context context,String dns,String ip,int od,int numIpAddr,int tcpport){
    if(context == null){
      HpnsLogger.error(TAG, "setServiceIp | context is null!");
      return;
    }
    HpnsLogger.info(TAG, "setServiceIp, dns="+dns+",newIp="+ip+"port="+od+"num="+numIpAddr+"tcpport="+tcpport);
    // With the engine running, new server settings apply at once and onRegister re-sends
    // registration.
    if(Service.engineAdapter!=null){
      HpnsLogger.info(TAG, "Service is running .......");
      Service.engineAdapter.nmsRestPushSeverInfo(dns, ip, od, numIpAddr, tcpport);
      onRegister(context);
    }else{
      HpnsLogger.info(TAG, "Service is not running .......");
      // Settings are stored on Service's static fields before startService is called.
      Service.serverDns = dns;
      Service.serverIp=ip;
      Service.serverTcpPort=tcpport;
      Service.serverPort=od;
      Service.serverIpCount=numIpAddr;
      startService(context);
      // new Handler() binds to the calling thread's Looper, so this path must run on a thread that
      // has one. PushServerResetTask runs 12*1000 ms, 12 seconds, later.
      Handler handler = new Handler();
      handler.postDelayed(new PushServerResetTask(context),12*1000);
    }
  }

  public static void startService(Context context) {

    if (context == null) {
      HpnsLogger.error(TAG, "startService | context is null!");
      return;
    }
    HpnsLogger.prepare(context);
    int ret = Service.checkService(context);

    HpnsLogger.info(TAG, "startService | HpnsService info: " + ret);
    // 0 sends a check intent and 1 does nothing. 2 sends the check plus a master-changed intent,
    // and any other value is only logged as a failure.
    switch (ret) {
      case 0:
        sendCheckIntent(context);
        break;
      case 1:
        break;
      case 2:
        sendCheckIntent(context);
        HpnsCommonUtils.sendMasterChangedIntent(context);
        break;
      default:
        HpnsLogger.error(TAG, "startService | HpnsService check failure!");
        break;
    }
  }

  /**
   * Only called from startService, which already rejects a null context.
   */
  private static void sendCheckIntent(Context context) {
    if (context == null) {
      HpnsLogger.error(TAG, "checkMasterIntent | context is null!");
      return;
    }

    Intent intent = new Intent("com.nq.hpns.android.intent.CHECK");
    intent.putExtra("packageName", context.getPackageName());
    // The literal 10 equals mCurrentVersion.
    intent.putExtra("version", 10);
    context.startService(intent);
    HpnsLogger.info(TAG, context,
        "checkMasterIntent | startService, action=com.nq.hpns.android.intent.CHECK");
  }
}
