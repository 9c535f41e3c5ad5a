/*
 * Writes a standalone update-check document instead of the shared request envelope: an update root
 * with fixed platform and project values plus the installed version name and code. The
 * single-argument base constructor is used, so no request type or data is set. Any failure,
 * including a package lookup error, returns null.
 */
package com.nq.mdm.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import com.nq.mdm.core.AppLogger;

/** 客户端升级请求 */
public final class ClientUpdateRequest extends XmlRequestBuilder {

    public ClientUpdateRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public final String buildXml()  {
        
        try {
            // Opened directly on serializer instead of through beginRequest, so this layout
            // differs from the other requests.
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "update");
            
            serializer.startTag(null, "platform");
            serializer.text("Android"); 
            serializer.endTag(null, "platform");
            
            serializer.startTag(null, "project");
            serializer.text("NQMDM"); 
            serializer.endTag(null, "project");
            
            // Version values come from this app's own package; the flag argument is passed
            // unchanged to getPackageInfo.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            String curVersion = pi.versionName;
            int curBuild = pi.versionCode;
            
            serializer.startTag(null, "curVersion");
            serializer.text(curVersion); 
            serializer.endTag(null, "curVersion");
            
            serializer.startTag(null, "curBuild");
            // Concatenation turns the int into text, so 42 becomes "42".
            serializer.text(curBuild + ""); 
            serializer.endTag(null, "curBuild");
            
            serializer.endTag(null, "update");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("ClientUpdateRequest", writer.toString());
        return writer.toString();
    }    
}
