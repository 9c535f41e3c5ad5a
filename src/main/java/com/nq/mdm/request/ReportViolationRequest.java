/*
 * Reports a detected policy violation by writing a Violation element with six values from
 * data.values after the envelope and operation id; null comes back if any step throws.
 */
package com.nq.mdm.request;

import android.content.ContentValues;
import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 违规上报请求 */
public final class ReportViolationRequest extends XmlRequestBuilder {

    public ReportViolationRequest(int type, RequestData data, Context ctx) {
        super(data,  ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            ContentValues values = data.values;
            serializer.startTag(null, "Violation");
            
            // The order of these six calls is the child order inside Violation; reordering changes
            // the XML sent.
            writeValue(values, "VioliationId");
            writeValue(values, "ConditionType");
            writeValue(values, "ConditionId");
            writeValue(values, "ConditionValue");
            writeValue(values, "ProcessStrategyId");
            writeValue(values, "ViolationValue");
            
            serializer.endTag(null, "Violation");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("ReportViolationRequest", writer.toString());
        return writer.toString();
    }
}
