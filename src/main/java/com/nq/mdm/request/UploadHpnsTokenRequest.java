/*
 * Uploads a push token inside an APNS element with a fixed AppId of "0" and the Token value from
 * data.values, wrapped in the usual envelope and operation id; returns null on failure.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 上传HPNS token请求 */
public final class UploadHpnsTokenRequest extends XmlRequestBuilder {
    
    public UploadHpnsTokenRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            writeOperIdWithoutUser();
            
            serializer.startTag(null, "APNS");
            
            serializer.startTag(null, "AppId");
            serializer.text("0"); 
            serializer.endTag(null, "AppId");
            
            serializer.startTag(null, "Token");
            // getAsString yields null for a missing key; appending "" still hands text() a String,
            // which then reads "null".
            serializer.text(data.values.getAsString("Token") + ""); 
            serializer.endTag(null, "Token");
            
            serializer.endTag(null, "APNS");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("UploadHpnsTokenRequest", writer.toString());
        return writer.toString();
    }
}
