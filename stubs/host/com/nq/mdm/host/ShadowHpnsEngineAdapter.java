package com.nq.mdm.host;

import android.content.Context;
import android.text.TextUtils;

import com.torlazo.hpe.SDK;
import com.torlazo.hpe.jni.HpnsEngineAdapter;
import com.torlazo.hpe.jni.HpnsPlatformAdapter;
import com.torlazo.hpe.struct.SHpnsRegInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the HPNS engine's native library (libhpe, outside code that can't be had): the
 * natives of HpnsEngineAdapter written in Java. It takes its push server from the app's HPNS
 * settings (the adpterGet* upcalls, or nmsRestPushSeverInfo), connects to that HpnsPushServer
 * while the network is up, registers the apps handed to it and reports each outcome through
 * ProcessNotification; pushed messages go up through SendNotificationToNS. A failed connection is
 * retried on an HpnsTimer.
 */
@Implements(value = HpnsEngineAdapter.class, isInAndroidSdk = false)
public class ShadowHpnsEngineAdapter implements HpnsPushServer.Device {
	public static final int RETRY_TIMER = 1;
	public static final int RETRY_SECONDS = 30;

	private String dns = "";
	private String ip = "";
	private int tcpPort = -1;
	private String hid = "00000000";
	private boolean networkUp;
	private HpnsPushServer server;
	/** appId → {accountId, packageName} of the apps to keep registered. */
	private final Map<Integer, String[]> apps = new LinkedHashMap<Integer, String[]>();
	private final Map<Integer, String> regIds = new HashMap<Integer, String>();

	@Implementation
	protected void __constructor__(Context context) {
		// nothing to load: the natives are this class
	}

	@Implementation
	protected synchronized void nmsSystemInit() {
		if (!TextUtils.isEmpty(HpnsPlatformAdapter.getIMEI())) {
			hid = HpnsPlatformAdapter.getIMEI();
		}
		dns = HpnsPlatformAdapter.adpterGetDNSHost();
		ip = HpnsPlatformAdapter.adpterGetServerIp();
		tcpPort = HpnsPlatformAdapter.adpterGetServerTcpPort();
	}

	@Implementation
	protected synchronized void nmsSystemDestroy() {
		HpnsPlatformAdapter.nmsKillTimer(RETRY_TIMER);
		if (server != null) {
			server.disconnect(this);
		}
	}

	@Implementation
	protected synchronized void nmsRestPushSeverInfo(String dns, String ip, int udpPort, int portNum, int tcpPort) {
		this.dns = dns == null ? "" : dns;
		this.ip = ip == null ? "" : ip;
		this.tcpPort = tcpPort;
		nmsSystemDestroy();
		connect();
	}

	/** High half of the state: 1 = network active, 2 = inactive. */
	@Implementation
	protected synchronized void nmsProcessNetworkStatechanged(int state) {
		networkUp = (state >>> 16) == 1;
		if (networkUp) {
			connect();
		} else {
			nmsSystemDestroy();
		}
	}

	/** The address DnsLookupTask found, first octet in the low byte; 0 when the lookup failed. */
	@Implementation
	protected synchronized void nmsProcessDnsResult(int ipnum) {
		if (ipnum == 0) {
			connectFailed();
			return;
		}
		ip = (ipnum & 255) + "." + ((ipnum >> 8) & 255) + "." + ((ipnum >> 16) & 255) + "." + (ipnum >>> 24);
		connect();
	}

	@Implementation
	protected synchronized void nmsSendTimerMsgToEngine(int tId) {
		if (tId == RETRY_TIMER) {
			connect();
		}
	}

	@Implementation
	protected synchronized void nmsSendAuthReqToEngine(int len, String msData) {
		String[] fields = msData.split("\n", 3);
		int appId = Integer.parseInt(fields[0]);
		apps.put(appId, new String[] { fields[1], fields[2] });
		if (isConnected()) {
			registerApp(appId);
		} else {
			connect();
		}
	}

	@Implementation
	protected synchronized void nmsSendUnReqToEngine(int len, String msData) {
		int appId = Integer.parseInt(msData.split("\n", 2)[0]);
		apps.remove(appId);
		boolean done = isConnected() && server.unregister(this, regIds.remove(appId));
		report(SHpnsRegInfo.TYPE_UNREGISTER, appId, null, done ? 0 : SDK.HPNS_CODE_SERVICE_NOT_AVAILABLE);
	}

	@Implementation
	protected synchronized String nmsQueryRegIdViaAppId(int appId) {
		String regId = regIds.get(appId);
		return regId == null ? "" : regId;
	}

	@Implementation
	protected synchronized int nmsGetStatus() {
		return isConnected() ? 1 : 0;
	}

	@Implementation
	protected String nmsGetServiceDns() {
		return dns;
	}

	@Implementation
	protected String nmsGetServiceIp() {
		return ip;
	}

	@Implementation
	protected String nmsGetHID() {
		return hid;
	}

	@Implementation
	protected int nmsGetchannelId() {
		return HpnsPlatformAdapter.adpterGetChannelID();
	}

	@Implementation
	protected int nmsGetMajorVersion() {
		return 1;
	}

	@Implementation
	protected int nmsGetMinorVersion() {
		return 0;
	}

	@Implementation
	protected String nmsGetVersion() {
		return "1.0";
	}

	public String hid() {
		return hid;
	}

	public void deliver(int appId, String message) {
		SHpnsRegInfo info = new SHpnsRegInfo();
		info.appId = appId;
		synchronized (this) {
			info.packageName = apps.containsKey(appId) ? apps.get(appId)[1] : null;
		}
		info.message = message;
		HpnsPlatformAdapter.nmsGetWeakupLock(appId);
		HpnsPlatformAdapter.SendNotificationToNS(info);
		HpnsPlatformAdapter.nmsReleaseWeakupLock(appId);
	}

	private boolean isConnected() {
		return server != null && server.isConnected(this);
	}

	private void connect() {
		if (!networkUp || isConnected()) {
			return;
		}
		if (TextUtils.isEmpty(ip)) {
			if (TextUtils.isEmpty(dns)) {
				connectFailed();
			} else {
				HpnsPlatformAdapter.getIpViaDNS(dns);
			}
			return;
		}
		server = HpnsPushServer.at(ip, tcpPort);
		if (server == null) {
			connectFailed();
			return;
		}
		HpnsPlatformAdapter.nmsKillTimer(RETRY_TIMER);
		server.connect(this);
		for (Integer appId : apps.keySet().toArray(new Integer[0])) {
			registerApp(appId);
		}
	}

	/** Apps still without an id learn that the service is not there; the engine tries again later. */
	private void connectFailed() {
		HpnsPlatformAdapter.nmsSetTimer(RETRY_TIMER, RETRY_SECONDS);
		for (Integer appId : apps.keySet()) {
			if (!regIds.containsKey(appId)) {
				report(SHpnsRegInfo.TYPE_REGISTRATION, appId, null, SDK.HPNS_CODE_SERVICE_NOT_AVAILABLE);
			}
		}
	}

	private void registerApp(int appId) {
		String regId = server.register(this, appId, apps.get(appId)[0]);
		if (regId == null) {
			report(SHpnsRegInfo.TYPE_REGISTRATION, appId, null, SDK.HPNS_CODE_INVALID_APPID);
			return;
		}
		String old = regIds.put(appId, regId);
		report(old != null && !old.equals(regId) ? SHpnsRegInfo.TYPE_REGIDCHANGED : SHpnsRegInfo.TYPE_REGISTRATION,
				appId, regId, 0);
	}

	private void report(int type, int appId, String regId, int code) {
		SHpnsRegInfo info = new SHpnsRegInfo();
		info.type = type;
		info.appId = appId;
		info.packageName = apps.containsKey(appId) ? apps.get(appId)[1] : null;
		info.regId = regId;
		info.code = code;
		HpnsPlatformAdapter.ProcessNotification(info);
	}
}
