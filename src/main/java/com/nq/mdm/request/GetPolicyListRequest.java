/*
 * Reports the policies stored on the device: after the envelope and operation id it queries the
 * policy content provider and writes one Profile element per row, each with a running ID and the
 * row's FLOW_NUM value as uuid. Query and row errors are caught inside, so Profilelist is still
 * closed and the request still built; only serializer failures outside that block make buildXml
 * return null.
 */
package com.nq.mdm.request;

import android.content.Context;
import android.database.Cursor;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ProviderUris;

/** 获取策略列表请求 */
public final class GetPolicyListRequest extends XmlRequestBuilder {

    public GetPolicyListRequest(int type, RequestData data, Context ctx) {
        super(data, ctx);
        super.setRequestType(type);
    }

    @Override
    public final String buildXml()  {
        
        try {            
            beginRequest();
            writeOperIdWithoutUser();
            
            serializer.startTag(null, "Profilelist");
            // The list is tagged Version 1.0 whatever its contents.
            serializer.attribute(null, "Version", "1.0");            
            Cursor cc = null;
            try {
                cc = context.getContentResolver().query(ProviderUris.policyInfoUri, null, null, null, null);
                if (cc != null) {
                    // The counter starts at 0 and is incremented before use, so three rows get IDs
                    // 1, 2 and 3.
                    int id = 0;                
                    while (cc.moveToNext()) {                        
                        id++;   
                        
                        serializer.startTag(null, "Profile");
                        serializer.attribute(null, "ID", id+"");
                        
                        serializer.startTag(null, "uuid");
                        serializer.text(cc.getString(cc.getColumnIndex("FLOW_NUM")));
                        serializer.endTag(null, "uuid");
                        
                        serializer.endTag(null, "Profile");
                         
                    } // while
                } // if
            }
            catch (Exception e) {
                // A failure while querying or reading rows is logged and building continues with
                // the Profile elements already written; if the query itself throws, the list is
                // empty.
                e.printStackTrace();
            }
            finally {
                // Closes the cursor whether the loop finished or an exception stopped it; a null
                // cursor from the query is skipped.
                if (cc != null) {
                    cc.close();
                }
            }
            serializer.endTag(null, "Profilelist");
            
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.info("GetPolicyListRequest", writer.toString());
        return writer.toString();
    }
}
