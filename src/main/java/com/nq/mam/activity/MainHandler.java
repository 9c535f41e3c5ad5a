/*
 * Handler subclass that holds the main activity and overrides dispatchMessage to read each
 * message's what code.
 */
package com.nq.mam.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

    final MAMMainActivity activity;

    MainHandler(MAMMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        final int what = msg.what;
    }
}
