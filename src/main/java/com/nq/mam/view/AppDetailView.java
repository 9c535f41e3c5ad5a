/*
 * Backs an app detail screen: bindView looks up the widgets and loads the two button colour lists,
 * then bindAppInfo fills the widgets from an AppInfo, picks the command button by status,
 * registers the install/uninstall broadcast receiver and binds AppDownloadService. The listener,
 * receiver, connection and handler objects all receive this view and work through its
 * package-private fields, so status, the buttons and downloadService act as shared state.
 * showDownloading and hideDownloading swap between the progress area and the command button, and
 * hideDownloading reapplies the status button. release undoes only the registrations its flags
 * record.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.AppDownloadService;
import com.nq.mam.appinstall.AsyncImageLoader;
import com.nq.mdm.R;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.core.AppLogger;

public final class AppDetailView {

	TextView idText;
	TextView wifiDownloadText;
	private TextView companyText;
	TextView nameText;
	TextView packageNameText;
	private TextView versionText;
	private TextView sizeText;
	private TextView timeText;
	TextView descText;
	private TextView requireSysVersionText;
	ImageView iconView;
	Button expandButton;
	Button cmdButton;
	Button uninstallButton;
	Button cancelButton;
	ViewGroup downloadLayout;
	TextView progressText;
	ProgressBar progressBar;
	/**
	 * Set through markServiceBound, not by bindAppInfo; release unbinds only while it is true.
	 */
	boolean serviceBound;
	Activity activity;
	private MAMApp app;
	/**
	 * Read by updateButtonByStatus; taken from the app's task table, or from the AppInfo when the
	 * table has no value.
	 */
	String status ;
	private ColorStateList normalColors ;
	private ColorStateList updateColors ;
	
	
	private ServiceConnection serviceConnection ;
	AppDownloadService downloadService;
	/**
	 * release unregisters this handler from downloadService together with the progress listener.
	 */
	Handler downloadHandler = new DetailHandler(this);
	boolean pending = false;
	Handler uiHandler = new DownloadProgressHandler(this);
	private AsyncImageLoader iconLoader = new AsyncImageLoader();
	private BroadcastReceiver receiver ;  
	/**
	 * Guards unregisterReceiver in release, since Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	private boolean receiverRegistered;
	
	/**
	 * The connection and receiver are created once here, so bindAppInfo and release register and
	 * unregister the same instances.
	 */
	public AppDetailView(){
		serviceConnection = new AppServiceConnection(this);
		receiver = new AppStatusReceiver(this);
	}
	
	/**
	 * Each branch sets cmdButton's label, click listener and text colour and hides
	 * uninstallButton; a null status or one other than 0, 1, 2, 5 or 6 leaves the button as it
	 * was. Only status 1 uses normalColors.
	 */
	final void updateButtonByStatus(){
		
	    AppLogger.debug("AppDetailView", "updateButtonEventByStatus：curStatus is " + status);
	    if(status!=null){
	    	if (status.equals("1")) {
				cmdButton.setText(activity.getString(R.string.app_btn_open));
				cmdButton.setOnClickListener(new OpenAppClickListener(this));
				cmdButton.setTextColor(normalColors);
				uninstallButton.setVisibility(View.GONE);
			} else if (status.equals("2")) {
				cmdButton.setText(activity.getString(R.string.app_btn_update));
				cmdButton.setOnClickListener(new UpdateClickListener(this));
				cmdButton.setTextColor(updateColors);
				uninstallButton.setVisibility(View.GONE);
			} else if (status.equals("0")) {
				cmdButton.setText(activity.getString(R.string.app_btn_install));
				cmdButton.setOnClickListener(new InstallClickListener(this));
				cmdButton.setTextColor(updateColors);
				uninstallButton.setVisibility(View.GONE);
			} else if(status.equals("5") 
					  || status.equals("6")){
				// Status 5 keeps the install label and 6 the update label, but both attach
				// NotificationCancelClickListener rather than an install or update action.
				if(status.equals("5")){
					cmdButton.setText(activity.getString(R.string.app_btn_install));
				}else{
					cmdButton.setText(activity.getString(R.string.app_btn_update));
				}
				cmdButton.setTextColor(updateColors);
				cmdButton.setOnClickListener(new NotificationCancelClickListener(this));
				uninstallButton.setVisibility(View.GONE);
			}
	    }
	}
	
	// 显示下载进度区域，等待下载开始
	final void showDownloading(){
		downloadLayout.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		cmdButton.setVisibility(View.GONE);
		uninstallButton.setVisibility(View.GONE);
		progressText.setText(activity.getString(R.string.app_progress_waiting));
	}
	
	// 隐藏下载进度区域，按当前状态恢复操作按钮
	final void hideDownloading(){
		downloadLayout.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		cmdButton.setVisibility(View.VISIBLE);
		uninstallButton.setVisibility(View.GONE);
		progressText.setText("");
		// Called last so the command button shown above gets the label and listener that match the
		// current status.
		updateButtonByStatus();
	}
	
	final void markServiceBound(){
		serviceBound = true;
	}
	
	public final void release(){
		if(serviceBound)
			activity.getApplicationContext().unbindService(serviceConnection);
		if(receiverRegistered)
			activity.unregisterReceiver(receiver);
		if(downloadService!=null){
			downloadService.unregisterDownloadListener(downloadHandler);
			// The progress listener is removed by the id that bindAppInfo wrote into idText.
			downloadService.unregisterProgressListener(idText.getText().toString());
		}
	}
	
	/**
	 * Must run before bindAppInfo, which dereferences activity and app set here; both registration
	 * flags are reset on each call.
	 */
	public final void bindView(Activity activity) {
		this.app = (MAMApp) activity.getApplicationContext();
		this.receiverRegistered = false;
		this.serviceBound = false;
		this.activity = activity;
		
		idText = (TextView) activity.findViewById(R.id.textView_id);
		wifiDownloadText = (TextView) activity.findViewById(R.id.textView_wifi_download);
		companyText = (TextView) activity.findViewById(R.id.textView_company);
		nameText = (TextView) activity.findViewById(R.id.textView_name);
		packageNameText = (TextView) activity.findViewById(R.id.textView_package_name);
		versionText = (TextView) activity.findViewById(R.id.textView_version);
		sizeText = (TextView) activity.findViewById(R.id.textView_size);
		timeText = (TextView) activity.findViewById(R.id.textView_time);
		descText = (TextView) activity.findViewById(R.id.textView_desc);
		requireSysVersionText = (TextView) activity.findViewById(R.id.textView_require_sys_version);
		iconView = (ImageView) activity.findViewById(R.id.imageView_app_icon);
		expandButton = (Button) activity.findViewById(R.id.button_expand);
		cmdButton = (Button) activity.findViewById(R.id.button_cmd);
		uninstallButton = (Button) activity.findViewById(R.id.button_uninstall);
		cancelButton = (Button) activity.findViewById(R.id.button_cancel);
		downloadLayout = (ViewGroup) activity.findViewById(R.id.layout_download);
		progressText = (TextView) activity.findViewById(R.id.textView_progress);
		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		
		
		// A failure loading either colour list is printed and not rethrown, so binding continues.
		try {
			normalColors = ColorStateList
					.createFromXml(
							this.activity.getResources(),
							this.activity
									.getResources()
									.getXml(R.drawable.app_normal_btn_color));
			
			updateColors = ColorStateList.createFromXml(
					this.activity.getResources(), 
					this.activity
					.getResources()
					.getXml(R.drawable.app_update_btn_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	public final void bindAppInfo(AppInfo appInfo){
		// The id comes from the launching intent's id extra, not from appInfo.
		String id = activity.getIntent().getStringExtra("id");
		
		idText.setText(id);
		wifiDownloadText.setText(new StringBuilder(String.valueOf(appInfo.wifiDownload)).toString());
		// The list row's status, or the reply's when no list holds this id (opened from a
		// notification or a search).
		status = app.getTaskValue(id,
				"status");
		if (status == null) {
			status = String.valueOf(appInfo.status);
		}
		AppLogger.debug("AppDetailView", "更新视图,id:" + id+",status:"+status);
		nameText.setText(appInfo.title);
		packageNameText.setText(appInfo.packageName);
		versionText.setText(appInfo.version);
		// A size of -1 leaves the size field blank; any other value is formatted by formatFileSize
		// into a unit string such as KB or MB.
		if(appInfo.size != -1){
			sizeText.setText(android.text.format.Formatter.formatFileSize(activity, appInfo.size));
		}else{
			sizeText.setText("");
		}
		// The update date is shown when present; otherwise the creation date is shown with the
		// newly-added suffix.
		if(!TextUtils.isEmpty(appInfo.updateDate)){
			timeText.setText(new StringBuilder(String.valueOf(appInfo.updateDate)).append(activity.getString(R.string.app_update)).toString());
		}else{
			timeText.setText(new StringBuilder(String.valueOf(appInfo.createDate)).append(activity.getString(R.string.app_newadd)).toString());
		}
		descText.setText(appInfo.description);
		requireSysVersionText.setText(appInfo.requiredOS);
		companyText.setText(appInfo.developer);
		Drawable image = iconLoader.loadDrawable(appInfo.icon, new ImageLoadCallback(this) , 0);
		// When loadDrawable returns nothing yet, the empty-icon placeholder is shown.
		if (image == null) {
			iconView.setImageResource(R.drawable.icon_mam_icon_empty);
		} else
			iconView.setImageDrawable(image);


		uninstallButton.setOnClickListener(new UninstallClickListener(this));
		expandButton.setOnClickListener(new DescriptionToggleClickListener(this));
		cancelButton.setOnClickListener(new CancelDownloadListener(this));
		
		//动态注册更新广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.appinstallstatus");
		filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
		// Each call registers the receiver; receiverRegistered lets release unregister it.
		activity.registerReceiver(receiver,filter);
		receiverRegistered = true;
		
		//绑定下载/更新服务
		Intent serviceIntent = new Intent(activity, AppDownloadService.class);
		// Bound on the application context, so release unbinds on that same context; serviceBound
		// is set later through markServiceBound.
		activity.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
	}

}
