/*
 * Produces the device-admin request: envelope, operation id, then the section from
 * writeDeviceAdmin, returning the XML or null when any write throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 设备管理请求 */
public final class DeviceAdminRequest extends XmlRequestBuilder {

    public DeviceAdminRequest(int type, RequestData values, Context ctx) {
        super(values, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            // The three write steps share one serializer, so this call order is the element order.
            beginRequest();
            writeOperIdWithoutUser();
            writeDeviceAdmin();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("DeviceAdminRequest", writer.toString());
        return writer.toString();
    }
}
