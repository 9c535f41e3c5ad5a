/*
 * Reports how a policy violation was handled: a ViolationProcess element with violation id,
 * condition type, id and value, strategy id and violation value from data.values, plus the process
 * action id and delay time. Returns null on failure.
 */
package com.nq.mdm.request;

import android.content.ContentValues;
import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 违规处理上报请求 */
public final class ReportViolationProcessRequest extends XmlRequestBuilder {

    public ReportViolationProcessRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml() {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            ContentValues values = data.values;
            // Same fields and order as the Violation report, with ProcessActionId and
            // ProcessDelayTime appended at the end.
            serializer.startTag(null, "ViolationProcess");
            
            // Keys passed to writeValue must match those the caller put into data.values.
            writeValue(values, "VioliationId");
            writeValue(values, "ConditionType");
            writeValue(values, "ConditionId");
            writeValue(values, "ConditionValue");
            writeValue(values, "ProcessStrategyId");
            writeValue(values, "ViolationValue");
            writeValue(values, "ProcessActionId");
            writeValue(values, "ProcessDelayTime");
            
            serializer.endTag(null, "ViolationProcess");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("ReportViolationProcessRequest", writer.toString());
        return writer.toString();
    }
}
