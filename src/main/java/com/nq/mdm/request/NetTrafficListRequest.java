/*
 * Uploads per-app network traffic: inside NetTrafficList it writes one NetTraffic element per
 * NNetworkStat from the MDM service reached through the application object, each with package name
 * and total Wi-Fi and mobile bytes. If binding fails or no list is returned, an empty
 * NetTrafficList is still sent. Any exception, including a failed cast of the application context,
 * makes buildXml return null.
 */
package com.nq.mdm.request;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.core.AppLogger;

import java.util.List;

/** 流量数据上传请求 */
public final class NetTrafficListRequest extends XmlRequestBuilder {

    public NetTrafficListRequest(int type, RequestData data, Context ctx)  {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            serializer.startTag(null, "NetTrafficList");
            
            // Requires the Application object to be a MAMApp; otherwise the ClassCastException is
            // caught below and null is returned.
            MAMApp app = (MAMApp)context.getApplicationContext();
            // Profiles are read only when bindMdmService reports success.
            if (app.bindMdmService()) {
                List<NNetworkStat> lst = app.getMdmService().getProfiles();
                if(lst != null) {
                    for (NNetworkStat nt : lst) {
                        serializer.startTag(null, "NetTraffic");
    
                            serializer.startTag(null, "PackageName");
                            String packageName = nt.packageName;
                            // TextUtils.isEmpty covers both null and empty names, so text() always
                            // gets a String.
                            serializer.text(TextUtils.isEmpty(packageName) ? "" : packageName);
                            serializer.endTag(null, "PackageName");
                            
                            serializer.startTag(null, "Wifi");
                            // Received plus sent bytes, e.g. 1000 received and 500 sent gives
                            // 1500; the mobile total below is summed the same way.
                            long wifi = nt.wifiRxBytes + nt.wifiTxBytes;
                            serializer.text(wifi + "");                        
                            serializer.endTag(null, "Wifi");
                            
                            serializer.startTag(null, "Mobile");
                            long mobile = nt.mobileRxBytes + nt.mobileTxBytes;
                            serializer.text(mobile + "");                        
                            serializer.endTag(null, "Mobile");
                        
                        serializer.endTag(null, "NetTraffic");      
                    }
                }
            }            
            serializer.endTag(null, "NetTrafficList");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        AppLogger.info("NetTrafficListRequest", writer.toString());
        return writer.toString();
    }
}
