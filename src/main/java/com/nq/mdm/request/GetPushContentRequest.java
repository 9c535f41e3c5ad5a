/*
 * Builds the push-content fetch request with only the envelope and operation id, logging and
 * returning the XML, or null if building throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** Push内容获取请求 */
public final class GetPushContentRequest extends XmlRequestBuilder {

    public GetPushContentRequest(int type, RequestData data, Context ctx) {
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
        AppLogger.info("GetPushContentRequest", writer.toString());
        return writer.toString();
    }
}
