/*
 * Produces the XML for uploading the application list: the base class writes the envelope and
 * operation id, writeAppList adds the list, and the resulting string is logged and returned.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 应用列表上传请求 */
public final class AppListUploadRequest extends XmlRequestBuilder {

    public AppListUploadRequest(int type, RequestData data, Context ctx)  {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            
            writeOperIdWithoutUser();
            writeAppList();
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells the caller the body could not be built; partial output in writer is not
            // returned.
            return null;
        }
        
        AppLogger.info("AppListUploadRequest", writer.toString());
        return writer.toString();
    }
}
