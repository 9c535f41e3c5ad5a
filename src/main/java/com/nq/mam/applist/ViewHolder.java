/*
 * Caches one row's views so getView skips repeated lookups. updateButton maps the row's status
 * text to the install button's label, clickability flag, background, text colour and width. Each
 * updateButton call also attaches a new ButtonClickListener, which reads the same fields when
 * tapped. Colours, widths and the context come from the owning adapter.
 */
package com.nq.mam.applist;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.mdm.R;

/**
 * 临时存放资源的类.
 */
final class ViewHolder {
	/** 应用列表的Adapter类. */
    final AppListAdapter adapter;
    
    /** 应用的ID值. */
    public TextView idText;
    
    /** 图标的URL地址. */
    public TextView iconUrlText;
    
    /** 应用的名称. */
    public TextView nameText;
    
    /** 应用的状态. */
    public TextView statusText;
    
    /** 应用的包名. */
    public TextView packageNameText;
    
    /** 是否WiFi下载. */
    public TextView wifiDownloadText;
    
    /** 应用图标. */
    public ImageView iconView;
    
    /** 安装按钮. */
    Button installButton;
    
    /**
     * 构造函数.
     * @param adapter 应用列表的Adapter类
     */
    private ViewHolder(AppListAdapter adapter) {
    	this.adapter = adapter;
    }

    /**
     * 使用字节的构造函数.
     * @param adapter 应用列表的Adapter类
     * @param b 字节
     */
    ViewHolder(AppListAdapter adapter, byte b) {
        // The byte argument is ignored; this only delegates to the private constructor.
        this(adapter);
    }
    
    /**
     * 更新按钮的状态和位置.
     */
    public void updateButton() {
    	
    	// Statuses 0, 1, 2, 5 and 6 use the normal button width, while 3, 4 and unknown values use
    	// the installing width.
    	String status = statusText.getText().toString();
    	// The existing params object is changed in place and set back on the button afterwards, so
    	// the chosen width is applied.
    	ViewGroup.LayoutParams lParams = installButton.getLayoutParams();
        // 已安装
        if (status.equals("1")) {
            installButton.setText(adapter.context.getString(R.string.app_btn_open));
            installButton.setClickable(true);
            installButton.setBackgroundResource(R.drawable.mam_app_normal_btn_selector);
            installButton.setTextColor(adapter.normalTextColor);
            lParams.width = adapter.normalButtonWidth;
        }
        // 未安装
        else if (status.equals("0")) {
            installButton.setText(adapter.context.getString(R.string.app_btn_install));
            installButton.setClickable(true);
            installButton.setBackgroundResource(R.drawable.mam_app_normal_btn_selector);
            installButton.setTextColor(adapter.normalTextColor);
            lParams.width = adapter.normalButtonWidth;
        }
        // 待升级 
        else if (status.equals("2")) {
            installButton.setText(adapter.context.getString(R.string.app_btn_update));
            installButton.setClickable(true);
            installButton.setBackgroundResource(R.drawable.mam_app_to_update_btn_selector);
            installButton.setTextColor(adapter.updateTextColor);
            lParams.width = adapter.normalButtonWidth;
            
        }
        // 安装中
        else if (status.equals("3")) {
            installButton.setText(adapter.context.getString(R.string.app_btn_installing));
            installButton.setClickable(false);
            installButton.setBackgroundResource(R.drawable.mam_app_installing_btn_selector);
            // In-progress states use a fixed white text colour instead of the adapter's colour
            // lists.
            installButton.setTextColor(Color.rgb(255, 255, 255));
            lParams.width = adapter.installingButtonWidth;
        }
        // 升级中
        else if (status.equals("4")) {
            installButton.setText(adapter.context.getString(R.string.app_btn_updating));
            installButton.setClickable(false);
            installButton.setBackgroundResource(R.drawable.mam_app_updating_btn_selector);
            installButton.setTextColor(Color.rgb(255, 255, 255));
            lParams.width = adapter.installingButtonWidth;
        }
        // 显示安装按钮
        else if (status.equals("5")) {
            // Status 5 looks the same as status 0, but the click listener treats it as a
            // reinstall.
            installButton.setText(adapter.context.getString(R.string.app_btn_install));
            installButton.setClickable(true);
            installButton.setBackgroundResource(R.drawable.mam_app_normal_btn_selector);
            installButton.setTextColor(adapter.normalTextColor);
            lParams.width = adapter.normalButtonWidth;
        }
        // 显示升级按钮
        else if (status.equals("6")) {
            // Likewise, status 6 matches status 2 visually but reinstalls when tapped.
            installButton.setText(adapter.context.getString(R.string.app_btn_update));
            installButton.setClickable(true);
            installButton.setBackgroundResource(R.drawable.mam_app_to_update_btn_selector);
            installButton.setTextColor(adapter.updateTextColor);
            lParams.width = adapter.normalButtonWidth;
            
        }
        // 其它状态
        else {
            // Unlisted statuses keep the normal colours but take the installing width.
            installButton.setText(adapter.context.getString(R.string.app_btn_none));
            installButton.setClickable(false);
            installButton.setBackgroundResource(R.drawable.mam_app_normal_btn_selector);
            installButton.setTextColor(adapter.normalTextColor);
            lParams.width = adapter.installingButtonWidth;
        }
        // Setting the params again requests a new layout with the chosen width.
        this.installButton.setLayoutParams(lParams);
        
        /////////安装App的逻辑
        this.installButton.setOnClickListener(new ButtonClickListener(this));
    }
}
