/*
 * Holds the state that the install-all classes share: the activity, button, control layout,
 * installing flag, progress dialog, running query task and session. The constructor wraps this
 * object in InstallAllHandler and InstallCountReceiver. register attaches the click listener and
 * listens for the toinstallappnum broadcast; each register needs a matching unregister, and
 * unregister without a prior register throws on Android.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.R;
import com.nq.mdm.util.SharedPrefs;

public final class InstallAllController {

	Activity activity;
	Button installAllButton;
	private ViewGroup installCtrlLayout;
	/**
	 * Set when a batch install is started and cleared by a cancel click on the button; the click
	 * listener and clearSelection read it.
	 */
	boolean installing = false;
	Handler handler;
	Dialog progressDialog;
	private BroadcastReceiver installCountReceiver;
	SharedPrefs session;
	DownloadThread loadTask;
	
	public InstallAllController(Activity activity, View bottomBar){
		this.session = SharedPrefs.getInstance();
		// The handler is created on the constructor's thread, which is where the query results are
		// delivered.
		this.handler = new InstallAllHandler(this);
		this.activity = activity;
		// Initialised with the activity before ApkUpdateQueryTask reads user_id from it.
		session.init(activity);
		this.installAllButton = (Button)bottomBar.findViewById(R.id.button_install_all);
		this.installCtrlLayout = (ViewGroup)bottomBar.findViewById(R.id.layout_install_ctrl);
		this.installCountReceiver = new InstallCountReceiver(this);
	}
	
	public final void register(){
		installAllButton.setOnClickListener(new InstallAllClickListener(this));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.toinstallappnum");
		activity.registerReceiver(installCountReceiver, filter);
	}
	
	public final void hideInstallAllButton(){
		installAllButton.setVisibility(View.GONE);
	}
	
	public final void hideInstallCtrl(){
		installCtrlLayout.setVisibility(View.GONE);
	}
	
	public final void showInstallCtrl(){
		installCtrlLayout.setVisibility(View.VISIBLE);
	}
	
	public final void unregister(){
		activity.unregisterReceiver(installCountReceiver);
	}
	

	public final void showEmptyView(){
		hideInstallCtrl();
		hideInstallAllButton();
	}

	/**
	 * Shows both the control layout and the button whatever the current install count.
	 */
	public final void refresh(){
		showInstallCtrl();
		installAllButton.setVisibility(View.VISIBLE);
	}

	/** Puts back the install-all label unless a batch install is running. */
	public final void clearSelection(){
		if(!installing){
			installAllButton.setText(activity.getString(R.string.app_btn_install_all));
		}
	}

	/** The count and the controls follow the toinstallappnum broadcast that the list's refresh sends. */
	public final void refreshList(){
	}

}
