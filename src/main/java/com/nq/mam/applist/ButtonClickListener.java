/*
 * Handles taps on a row's install button. It reads the status, id, name, package and Wi-Fi text
 * from the row's ViewHolder and chooses an action: open, download for install or update, or
 * reinstall after cancelling the row's notification. Every action except reinstall is first
 * recorded with StatsTracker.
 */
package com.nq.mam.applist;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

/**
 * 安装按钮的单击事件监听器.
 */
final class ButtonClickListener implements View.OnClickListener {
	/** 应用资源类. */
    final ViewHolder holder;

    /**
     * 构造函数.
     * @param holder ViewHolder
     */
    ButtonClickListener(ViewHolder holder) {
    	this.holder = holder;
    }
    
    /**
     * 单击事件的回调方法.
     * @param v View
     */
    @Override
    public void onClick(View v) {

        // Values are read at tap time, so they reflect whatever row the recycled view currently
        // shows.
        String status = this.holder.statusText.getText().toString();
        String packageName = this.holder.packageNameText.getText().toString();
        // 打开应用
        if (status.equals("1")) {
        	StatsTracker.trackEventWithLabel(this.holder.adapter.context, 
        			"click_app", 
        			"open");
            AppUtil.openApp(this.holder.adapter.context, packageName);
        }
        // 安装应用
        else if (status.equals("0")) {
        	StatsTracker.trackEventWithLabel(this.holder.adapter.context, 
        			"click_app", 
        			"install");
            // The boolean is false for a fresh install and true for an update; all other arguments
            // are the same.
            AppUtil.downloadFile(
            		this.holder.adapter.context,
                    this.holder.idText.getText().toString(),
                    this.holder.nameText.getText().toString(),
                    this.holder.packageNameText.getText().toString(),
                    false, 
                    this.holder.wifiDownloadText.getText().toString());
        }
        // 更新应用
        else if (status.equals("2")) {
        	StatsTracker.trackEventWithLabel(this.holder.adapter.context, 
        			"click_app", 
        			"update");
            AppUtil.downloadFile(
            		this.holder.adapter.context,
                    this.holder.idText.getText().toString(),
                    this.holder.nameText.getText().toString(),
                    this.holder.packageNameText.getText().toString(),
                    true, 
                    this.holder.wifiDownloadText.getText().toString());
        } else if (status.equals("5") || status.equals("6")) {
            //需要再次下载APP
            String appId = this.holder.idText.getText().toString();
            
            //当再次下载的时候，需要删掉Notification
            NotificationManager tm = (NotificationManager) this.holder.adapter.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The app id must parse as an int, or a NumberFormatException leaves onClick. The
            // notification id is the app id plus 10000, so id 42 cancels notification 10042.
            int noteId = Integer.parseInt(appId);
            int code = noteId + 10000;
            tm.cancel(code);

            // Cancellation comes first, so the old notification is gone before installApp2 runs.
            AppUtil.installApp2(this.holder.adapter.context, appId, packageName);
        }
    }
}
