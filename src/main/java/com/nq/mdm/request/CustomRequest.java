/*
 * Builds a custom request containing only the envelope and operation id, logging and returning the
 * XML, or returning null if any step throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 自定义请求 */
public final class CustomRequest extends XmlRequestBuilder {

    public CustomRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            // beginRequest must come first and endRequest last so the operation id sits inside the
            // envelope.
            beginRequest();
            writeOperIdWithoutUser();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("CustomRequest", writer.toString());
        return writer.toString();
    }
}
