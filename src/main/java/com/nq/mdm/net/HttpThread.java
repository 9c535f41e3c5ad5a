/*
 * Worker thread that runs one blocking sendRequest on its owner's shared HttpConnection, so the
 * calling thread can wait for the result in getResponse.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

final class HttpThread extends Thread {
	
	private final Context context;
	private final Handler handler;
	final HttpHandler owner;
	
	HttpThread(HttpHandler owner, Context context, Handler handler) {
		this.owner = owner;
		this.context = context;
		this.handler = handler;
	}

	@Override
    public final void run() {
        owner.connection.sendRequest(context);
    }
	
	
}
