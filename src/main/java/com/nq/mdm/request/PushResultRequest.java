/*
 * Builds the push-result request: envelope, operation id, then the section from writePush,
 * returning the XML or null if any step throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** Push结果请求 */
public final class PushResultRequest extends XmlRequestBuilder {

    public PushResultRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            // The three write steps share one serializer, so this call order is the element order.
            beginRequest();
            writeOperIdWithoutUser();
            writePush();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("PushResultRequest", writer.toString());
        return writer.toString();
    }
}
