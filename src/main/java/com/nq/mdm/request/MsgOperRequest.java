/*
 * Sends an operation on one message: a MessageInfo element carrying the Uuid and MessageStatus
 * from data.values, after the envelope and operation id; null if serialization fails.
 */
package com.nq.mdm.request;

import android.content.ContentValues;
import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 消息操作请求 */
public final class MsgOperRequest extends XmlRequestBuilder {

    public MsgOperRequest(int type, RequestData data, Context ctx) {
        super(data,  ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            ContentValues values = data.values;
            // MessageInfo opens after the operation id and closes before endRequest so it stays
            // inside the envelope.
            serializer.startTag(null, "MessageInfo");
            writeValue(values, "Uuid");
            writeValue(values, "MessageStatus");
            serializer.endTag(null, "MessageInfo");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("MsgOperRequest", writer.toString());
        return writer.toString();
    }
}
