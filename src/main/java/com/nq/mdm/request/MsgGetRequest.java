/*
 * Builds a message fetch query: inside a Message element it writes the status, row count and id
 * bounds taken from data.values by key, then closes the envelope. Returns null if any write
 * throws.
 */
package com.nq.mdm.request;

import android.content.ContentValues;
import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 消息获取请求 */
public final class MsgGetRequest extends XmlRequestBuilder {

    public MsgGetRequest(int type, RequestData data, Context ctx)  {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            ContentValues values = data.values;
            // The four values nest under one Message element in the order MessageStatus, RowNum,
            // MaxId, MinId.
            serializer.startTag(null, "Message");          
            writeValue(values, "MessageStatus");
            writeValue(values, "RowNum");
            writeValue(values, "MaxId");
            writeValue(values, "MinId");
            serializer.endTag(null, "Message"); 
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("MsgGetRequest", writer.toString());
        return writer.toString();
    }
}
