/*
 * Builds the network information request by writing the envelope, operation id, the section from
 * writeOnNetStraCircle and then the one from writeNetRequest; null on failure.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 网络信息请求 */
public final class NetInfoRequest extends XmlRequestBuilder {

    public NetInfoRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            writeOnNetStraCircle();
            writeNetRequest();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The log line gets a "#" prefix, while the returned string has none.
        AppLogger.info("NetInfoRequest", "#" + writer.toString());
        return writer.toString();
    }
}
