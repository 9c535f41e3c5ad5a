/*
 * Turns a numeric command and its RequestData into a server request, then into a parsed
 * DeviceProfile. sendCommand picks the proxy and maps the command to an XmlRequestBuilder
 * subclass. It wraps the request bytes with PacketBuilder and hands them to HttpHandler, which
 * starts a background send, then blocks in getResponse until that send finishes before
 * PacketParser decodes the reply. Every call shares one HttpHandler and its single connection, so
 * sendCommand is synchronized to keep one request in flight per instance. cancel reaches through
 * HttpHandler to that connection, so a waiting sendCommand receives no response.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.parser.PacketParser;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.FileMeta;
import com.nq.mdm.request.AppGetRequest;
import com.nq.mdm.request.AppListUploadRequest;
import com.nq.mdm.request.AppStraGetRequest;
import com.nq.mdm.request.AppWarnRequest;
import com.nq.mdm.request.CircleOperGetRequest;
import com.nq.mdm.request.DeviceAdminRequest;
import com.nq.mdm.request.DeviceUpdateRequest;
import com.nq.mdm.request.GetClientUpgradRequest;
import com.nq.mdm.request.GetPolicyListRequest;
import com.nq.mdm.request.GetPushContentRequest;
import com.nq.mdm.request.InitDeviceRequest;
import com.nq.mdm.request.KnoxStatusRequest;
import com.nq.mdm.request.MsgGetRequest;
import com.nq.mdm.request.MsgOperRequest;
import com.nq.mdm.request.NetInfoRequest;
import com.nq.mdm.request.NetTrafficListRequest;
import com.nq.mdm.request.PushResultRequest;
import com.nq.mdm.request.ReportViolationProcessRequest;
import com.nq.mdm.request.ReportViolationRequest;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.request.UploadHpnsTokenRequest;
import com.nq.mdm.request.UserGetRequest;
import com.nq.mdm.request.XmlRequestBuilder;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.PacketBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 请求发送中心，负责配置连接参数，发送请求和获取返回报文。
 *
 */
public final class AccountProcessor {

	private PacketParser parser;
	private HttpHandler httpHandler;
	private Context context;
	
	private boolean cancelled = false;
	
	public AccountProcessor(Context context) {
		this.context = context;
		AppLogger.debug("AccountProcessor", "AccountProcessor");
		// One HttpHandler, and through it one HttpConnection, is reused by every sendCommand on
		// this instance.
		httpHandler = new HttpHandler(context);
		parser = new PacketParser();
	}
	
	/**
	 * 根据command与RequestData参数组装报文，发送请求，并解析返回的报文，封装成DeviceProfile。
	 * 
	 * @param command
	 *            请求报文类型的标识符
	 * @param requestData
	 *            请求数据，在具体的XmlRequest中转化成xml
	 * @param handler
	 *            传给发送线程的Handler
	 * @return 返回的DeviceProfile，网络未连接或设备需要擦除时为null
	 */
	public synchronized DeviceProfile sendCommand(int command, RequestData requestData, Handler handler) {
		DeviceProfile ret = null;
		// The event is recorded before the network check, so attempts made while offline are
		// counted too.
		StatsTracker.trackEventWithLabel(context ,"net", String.valueOf(command));
		// Offline is the only failure that returns null here; later failures return a profile with
		// resultCode 61 instead.
		if (!MdmUtils.isNetworkAvailable(context)) {
			AppLogger.error("AccountProcessor", "网络未连接，取消操作");
			return ret;
		}
		
		Proxy proxy = null;
		if(MdmUtils.isCmwapNetwork(context)) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
		}
		// The proxy is set or cleared on every call because the connection keeps its last setting;
		// without clearProxy, a cmwap proxy from an earlier call would still be used after the
		// network changed.
		if (proxy != null) {
			//设置代理
			httpHandler.setProxy(proxy);
		} else {
			//连接时不使用代理
			httpHandler.clearProxy();
		}
		
		XmlRequestBuilder xmlRequest = null;
		AppLogger.info("AccountProcessor", "command:" + command);
		// A command not listed leaves xmlRequest null, so nothing is sent and the caller gets the
		// resultCode 61 profile; both 3001 and 3101 build an InitDeviceRequest.
		switch (command) {
    		case 9:
    			xmlRequest = new PushResultRequest(command, requestData, context);
    			break;
    		case 1001:
    		case 1002:
    		case 1003:
    		case 1004:
    		case 1005:
    		case 1006:
    		case 1007:
    		case 1008:
    			//RequestType=1001~1008 都由AppGetRequest处理
    			xmlRequest = new AppGetRequest(command, requestData, context);
    			break;
    		case 3001:
    			xmlRequest = new InitDeviceRequest(command, requestData, context);
    			break;
    		case 3002:
    		case 3103:
    			xmlRequest = new UserGetRequest(command, requestData, context);
    			break;
    		case 3003:
    		case 3004:
    		case 3005:
    		case 3006:
    		case 3102:
    			xmlRequest = new DeviceUpdateRequest(command, requestData, context);
    			break;
    		case 3010:
    			xmlRequest = new UploadHpnsTokenRequest(command, requestData, context);
    			break;
    		case 3101:
    			xmlRequest = new InitDeviceRequest(command, requestData, context);
    			break;
    		case 3105:
    			xmlRequest = new AppWarnRequest(command, requestData, context);
    			break;
    		case 3107:
    			xmlRequest = new AppListUploadRequest(command, requestData, context);
    			break;
    		case 3108:
    			xmlRequest = new DeviceAdminRequest(command, requestData, context);
    			break;
    		case 3110:
    			xmlRequest = new CircleOperGetRequest(command, requestData, context);
    			break;
    		case 3111:
    			xmlRequest = new NetInfoRequest(command, requestData, context);
    			break;
    		case 3112:
    			xmlRequest = new AppStraGetRequest(command, requestData, context);
    			break;
    		case 3114:
    			xmlRequest = new GetPolicyListRequest(command, requestData, context);
    			break;
    		case 3115:
    			xmlRequest = new GetClientUpgradRequest(command, requestData, context);
    			break;
    		case 3117:
    			xmlRequest = new ReportViolationRequest(command, requestData, context);
    			break;
    		case 3118:
    			xmlRequest = new ReportViolationProcessRequest(command, requestData, context);
    			break;
    		case 3333:
    			xmlRequest = new GetPushContentRequest(command, requestData, context);
    			break;
    		case 3501:
    			xmlRequest = new NetTrafficListRequest(command, requestData, context);
    			break;
    		case 4010:
    			xmlRequest = new MsgGetRequest(command, requestData, context);
    			break;
    		case 4011:
    			xmlRequest = new MsgOperRequest(command, requestData, context);
    			break;
    		case 4601:
    			xmlRequest = new KnoxStatusRequest(command, requestData, context);
    			break;
		}
		
		byte[] response = null;
		if (xmlRequest != null) {
			byte[] ssidPacket = null;
			byte[] requestBytes = xmlRequest.toBytes();
			if(requestBytes!=null) AppLogger.info("Request", "Sum_Length:" + requestBytes.length);
			
			try {
				/*
				 * requestType < 1001 发送给UserServer<br>
				 * requestType >= 1001 && requestType < 3001 发送给MamServer<br>
				 * requestType >= 3001 发送给UserServer<br>
				 */
				if(command >= 1001 && command < 3001){
					ssidPacket = PacketBuilder.buildPacket(command, requestBytes);
					// The send only starts a worker thread and returns at once; the reply is
					// collected by getResponse below.
					httpHandler.sendToMamServer(this.context, ssidPacket, handler);
				}else{
					ssidPacket = PacketBuilder.buildPacket(command, requestBytes);
					httpHandler.sendToUserServer(this.context, ssidPacket, handler);
				}
			} catch (IOException e) {
				e.printStackTrace();
				AppLogger.error("AccountProcessor", e.getMessage());
				AppLogger.error("AccountProcessor", e.getStackTrace().toString());
			}
					
			// Blocks this thread until the worker sets finished and notifies; null comes back for
			// a cancel, a failed request, an interrupt or an empty body.
			response = httpHandler.getResponse();
			
			if (response != null) {
				try {
					AppLogger.debug("AccountProcessor", "开始解析返回的报文...");
					// A parse exception is swallowed and leaves ret null, so the resultCode 61
					// fallback below applies.
					ret = parser.parse(response);
					AppLogger.debug("AccountProcessor", "报文解析完成");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppLogger.debug("AccountProcessor", "response is null");
			}
		} else {
			AppLogger.error("AccountProcessor", "request is null");
		}
		// An unknown command, a missing response and a parse error all end here as a fresh
		// DeviceProfile with resultCode 61, so callers can read fileMeta without a null check.
		if (ret == null) {
			ret = new DeviceProfile();
			ret.fileMeta = new FileMeta();
			ret.fileMeta.resultCode = 61;
		} else {
			if (ret.fileMeta != null) {
				// resultCode 40 on any command except 3001 removes the device through
				// DeviceAdminHelper, stops MDMService and returns null; a 40 in reply to 3001 is
				// returned unchanged.
				if (ret.fileMeta.resultCode == 40) {
					if (command != 3001) {
						AppLogger.debug("AccountProcessor",
								"收到response result=40,代表企业标识码错误,设备需要擦除。");
						AppLogger.logRegister("AccountProcessor",
								"网络请求返回40，代表企业标识码错误,设备需要擦除。");
						DeviceAdminHelper.getInstance(context).removeDevice(
								false);
						Intent i = new Intent(context, MDMService.class);
						context.stopService(i);
						ret = null;
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Marks the connection cancelled, so an in-progress send stops writing or reading and a
	 * waiting getResponse returns null; the next send clears the flag through reset.
	 */
	public void cancel() {
		cancelled = true;
		httpHandler.cancel();
	}
	
}
