/*
 * Background thread with its own Looper that repeatedly runs a PasswordCheckTask, which reads and
 * writes this thread's devicePolicyManager, activityManager, handler and passwordSufficient fields
 * directly. run gets the system services from the owner's context, prepares the Looper and posts
 * the first check after 500 ms. stopLooper removes pending checks, quits the Looper and joins the
 * thread.
 */
package com.nq.mdm.policy;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class MonitorThread extends Thread {

	private Looper looper;
	DevicePolicyManager devicePolicyManager = null;
	ActivityManager activityManager = null;
	Handler handler;
	boolean passwordSufficient;
	final TopActivityMonitor owner;
	private Runnable checkTask = new PasswordCheckTask(this);

	MonitorThread(TopActivityMonitor owner) {
    	this.owner = owner;
    }

    /**
     * Acts only after run has assigned looper. The join waits for Looper.loop to return, so no
     * check runs after this method returns.
     */
    public final void stopLooper() {
    	if (looper != null) {
    		handler.removeCallbacks(checkTask);
    	    looper.quit();
    	    try {
    	        this.join();
    	    } catch (InterruptedException e) {
    	        e.printStackTrace();
    	    }
    	}
    }

    @Override
    public final void run(){
		// passwordSufficient starts true, so nothing is enforced until the first check has queried
		// the policy manager.
		passwordSufficient = true;
		if(devicePolicyManager == null){
			devicePolicyManager = (DevicePolicyManager) owner.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}	
		if(activityManager == null){
			activityManager = (ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);
		}	
		Looper.prepare();
		looper = Looper.myLooper();
		handler = new Handler();
		handler.postDelayed(checkTask, 500);
		Looper.loop();
	}
}
