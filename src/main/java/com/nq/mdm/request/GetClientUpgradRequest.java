/*
 * Asks for a client upgrade by sending the envelope and operation id plus a ClientUpgrade element
 * holding the installed version code from DeviceUtil; null on failure.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.util.DeviceUtil;

/** 客户端升级请求 */
public final class GetClientUpgradRequest extends XmlRequestBuilder {

    public GetClientUpgradRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            // ClientUpgrade opens after the operation id and closes before endRequest, so it nests
            // inside the request envelope.
            serializer.startTag(null, "ClientUpgrade");
            
            serializer.startTag(null, "VersionCode");
            // The int code becomes text by concatenation, so 57 is written as "57".
            serializer.text(DeviceUtil.getVersionCode(context) +"");
            serializer.endTag(null, "VersionCode");
            
            serializer.endTag(null, "ClientUpgrade");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        AppLogger.info("GetClientUpgradRequest", writer.toString());
        return writer.toString();
    }
}
