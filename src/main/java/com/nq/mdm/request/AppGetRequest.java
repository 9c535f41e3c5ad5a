/*
 * Builds the XML body of an application-fetch request by running the inherited builder steps in a
 * fixed order, then logs and returns the text, or returns null if any step throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 应用获取请求 */
public final class AppGetRequest extends XmlRequestBuilder {

    public AppGetRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {            
            // Envelope, operation id and app info must be written in this order so the app info
            // nests inside the request.
            beginRequest();
            writeOperIdWithoutUser();
            writeAppInfo();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("AppGetRequest", writer.toString());
        return writer.toString();
    }    
}
