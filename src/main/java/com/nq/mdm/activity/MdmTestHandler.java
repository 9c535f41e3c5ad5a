/*
 * Handler for MDMTestActivity. When a message carries an object, it treats the object as a HashMap
 * and shows the map's "result" entry as a long toast. Messages with a null object show nothing.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

final class MdmTestHandler extends Handler {
    final MDMTestActivity activity;

    MdmTestHandler(MDMTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        if (msg.obj != null) {
            // An obj that is not a HashMap throws ClassCastException here.
            HashMap result = (HashMap) msg.obj;
            result.get("result");
            result.get("data");
            result.get("messid");
            Toast.makeText(activity, (String) result.get("result"), Toast.LENGTH_LONG).show();
        }
        super.handleMessage(msg);
    }
}
