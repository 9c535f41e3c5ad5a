/*
 * Builds the device initialization request: envelope, operation id, then mobile info and client
 * software info, in that order; returns the XML, or null after logging any exception.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 初始化设备请求 */
public class InitDeviceRequest extends XmlRequestBuilder {

    /**
     * Fully qualified class name, used as the tag for exception logs.
     */
    private static final String TAG = InitDeviceRequest.class.getName();
    public InitDeviceRequest(int type, RequestData data, Context ctx) {
        super(data,  ctx);
        super.setRequestType(type);
    }
    
    @Override
    public final String buildXml() {
        
        try {           
            beginRequest();
            writeOperIdWithoutUser();
            writeMobileInfo();
            writeClientSoftInfo();
            endRequest();
        }
        catch(Exception ex) {            
            // Exceptions go to AppLogger and to standard error, while the success log uses a short
            // tag instead.
            AppLogger.logException(TAG, ex);
            ex.printStackTrace();
            return null;
        }
        AppLogger.info("InitDeviceRequest", writer.toString());
        return writer.toString();
    }
}
