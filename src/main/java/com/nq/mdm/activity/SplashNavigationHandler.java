/*
 * On any message, it leaves the splash screen for the main tabs if the device is activated, or for
 * registration if it is not. It then finishes the splash so that it does not stay on the back
 * stack.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashNavigationHandler extends Handler {
	final MDMSplashActivity activity;

	SplashNavigationHandler( final MDMSplashActivity activity ) {
		super( );
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent next;
		if (activity.isDeviceActivated()) {
			next = new Intent( activity, MainTabActivity.class );
		} else {
			next = new Intent( activity, RegisterActivity.class );
			next.putExtra( "result", 1 );
			next.putExtra( "excute_flag_key",
					3001 );
		}
		activity.startActivity( next );
		activity.finish( );
		// Clears the message's object reference once navigation has been started.
		msg.obj = null;
	}
}
