/*
 * Builds an app-policy fetch request whose body holds only the envelope and operation id with no
 * payload elements; any failure yields null instead of XML.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 应用策略获取请求 */
public final class AppStraGetRequest extends XmlRequestBuilder {

    /**
     * The base constructor takes data and ctx first, then the type is stored through
     * setRequestType.
     */
    public AppStraGetRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("AppStraGetRequest", writer.toString());
        return writer.toString();
    }
}
