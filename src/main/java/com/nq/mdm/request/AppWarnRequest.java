/*
 * Serializes an application-alarm report: envelope, operation id, then the warning section from
 * writeAppliWarn, returning the XML string or null when serialization throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 应用报警信息请求 */
public final class AppWarnRequest extends XmlRequestBuilder {

    public AppWarnRequest(int type, RequestData values, Context ctx) {
        super(values, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {            
            // Each call appends to the same inherited serializer, so the call order fixes the
            // element order.
            beginRequest();
            writeOperIdWithoutUser();
            writeAppliWarn();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("AppWarnRequest", writer.toString());
        return writer.toString();
    }
}
