/*
 * Builds a user information request: after the envelope it calls writeOperId(true), then adds the
 * client id and mobile id sections; returns null when building throws.
 */
package com.nq.mdm.request;

import android.content.Context;
import com.nq.mdm.core.AppLogger;

/** 用户信息获取请求 */
public final class UserGetRequest extends XmlRequestBuilder {

    public UserGetRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {
            beginRequest();
            // Passes true, while every other request in this package calls writeOperIdWithoutUser
            // instead.
            writeOperId(true);
            writeClientIdInfo();
            writeMobileIdInfo();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("UserGetRequest", writer.toString());
        return writer.toString();
    }
}
