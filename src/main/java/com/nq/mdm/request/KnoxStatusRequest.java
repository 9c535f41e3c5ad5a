/*
 * Reports container status by writing the single KnoxContainerStatus value from data.values after
 * the envelope and operation id, returning the XML string or null on any failure.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** Knox状态报告请求 */
public final class KnoxStatusRequest extends XmlRequestBuilder {

    public KnoxStatusRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }
    
    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            // Reads data.values, so the constructor must have been given a RequestData.
            writeValue(data.values, "KnoxContainerStatus");
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("KnoxStatusRequest", writer.toString());
        return writer.toString();
    }
}
