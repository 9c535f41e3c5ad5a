/*
 * Binds this Java class to the native library named by libname, which each native method below
 * forwards to. The constructor must finish before any native method is called, because it is the
 * only place the library is loaded.
 */
package com.torlazo.hpe.jni;

import android.content.Context;

import unnamed.HpnsLogger;

public class HpnsEngineAdapter {

	/**
	 * Read only inside the constructor, so changing it afterwards has no effect on which library
	 * is already loaded.
	 */
	public String libname = "hpe";
	public static final String TAG = "HpnsEngineAdapter";
	public native void nmsSendAuthReqToEngine(int len, String msData);

	public native void nmsSendUnReqToEngine(int len, String msData);

	public native void nmsSendMsgToEngine(int len, String msData);

	public native int nmsGetLocalSessionId();

	public native int nmsGetSessionId();

	public native int nmsGetServerIP();

	public native int nmsGetStatus();

	public native void nmsSendTimerMsgToEngine(int tId);

	public native int nmsGetServerPort();

	public native String nmsGetDNSHost();
	
	public native int nmsGetchannelId();

	public native String nmsGetHID();

	public native void nmsSystemDestroy();

	public native String nmsGetServiceDns();

	public native String nmsGetServiceIp();

	public native int nmsGetMajorVersion();

	public native int nmsGetMinorVersion();
	
	public native String nmsQueryRegIdViaAppId(int appId); 

	public native String nmsGetVersion();

	public native void nmsProcessNetworkStatechanged(int state);

	public native void nmsSystemInit();
	
	public native int nmsCheckUpgrade();

	public native void nmsRestPushSeverInfo(String appid, String dns, int ip, int port, int portNum);
	
	public native void nmsInitLog();
	
	public native void nmsCloseLog();
	
	public native void nmsProcessDnsResult(int ipnum);



	public HpnsEngineAdapter(Context context) {

		try {
			// load the library from the package's own lib directory first,
			// fall back to the default library path if that fails
			String packageName = context.getPackageName();
			
			HpnsLogger.i(TAG, context, "load lib"+libname + ", so from current package");
			// For a package p this resolves to /data/data/p/lib/libhpe.so. A missing or unloadable
			// file makes System.load throw UnsatisfiedLinkError, which leads into the catch block.
			System.load("/data/data/" + packageName + "/lib/lib"+libname+".so");
		} catch (UnsatisfiedLinkError e) {
			HpnsLogger.i(TAG, context,
					"load library at default data dir:" + e.getMessage());
			// If this second attempt also fails, its UnsatisfiedLinkError is not caught and leaves
			// the constructor.
			System.loadLibrary(libname);
		}
	}
}
