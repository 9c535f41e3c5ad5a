/*
 * Produces the device-update request: envelope, operation id, then the section from
 * writeDeviceUpdate, returning the XML or null when any write throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 设备更新请求 */
public final class DeviceUpdateRequest extends XmlRequestBuilder {

    public DeviceUpdateRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            // The three write steps share one serializer, so this call order is the element order.
            beginRequest();
            writeOperIdWithoutUser();
            writeDeviceUpdate();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        AppLogger.info("DeviceUpdateRequest", writer.toString());
        return writer.toString();
    }
}
