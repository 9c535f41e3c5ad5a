/*
 * Builds rows of the app list. SimpleAdapter binds each map's values into the row's text views,
 * including the id, icon URL, status, package and Wi-Fi fields. getView then caches those views in
 * a ViewHolder, restyles the install button from the status text and starts an icon load. The
 * adapter also holds the colours and button widths that ViewHolder reads when styling.
 */
package com.nq.mam.applist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nq.mam.appinstall.AsyncImageLoader;
import com.nq.mdm.R;

import java.util.List;
import java.util.Map;

/**
 * 应用列表的Adapter.
 */
public final class AppListAdapter extends SimpleAdapter {
    /** 上下文. */
    Context context;
    
    /** 异步加载图片类. */
    private AsyncImageLoader imageLoader;
    
    /** 正常字体颜色. */
    ColorStateList normalTextColor;
    
    /** 升级字体颜色. */
    ColorStateList updateTextColor;
    
    /** 正常按钮的宽度. */
    int normalButtonWidth;
    
    /** 安装按钮的宽度. */
    int installingButtonWidth;
    
    /**
     * 构造函数.
     * @param ctx 上下文
     * @param data 数据
     * @param from 字段
     * @param to 映射字段
     */
    public AppListAdapter(Context ctx, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(ctx, data, R.layout.mam_app_item, from, to);
        this.context = ctx;
        this.imageLoader = new AsyncImageLoader();
        // If either colour list fails to load, the stack trace is printed and that field stays
        // null.
        try {
            this.normalTextColor = ColorStateList.createFromXml(this.context.getResources(), 
                this.context.getResources().getXml(R.drawable.app_normal_btn_color));
            this.updateTextColor = ColorStateList.createFromXml(this.context.getResources(),
                this.context.getResources().getXml(R.drawable.app_update_btn_color));    
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Dimensions come back in pixels, and the cast drops any fraction.
        this.normalButtonWidth = (int) this.context.getResources().getDimension(R.dimen.mam_list_btn_width1);
        this.installingButtonWidth = (int) this.context.getResources().getDimension(R.dimen.mam_list_btn_width2);
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes this position's data into the
        // mapped views, so everything read below reflects the current row.
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Only a freshly inflated row lacks a holder; recycled rows reuse the one stored in their
        // tag.
        if (holder == null) {
            holder = new ViewHolder(this, (byte) 0);
            TextView idText = (TextView) view.findViewById(R.id.textView_id);
            TextView iconUrlText = (TextView) view.findViewById(R.id.textView_icon_url);
            TextView nameText = (TextView) view.findViewById(R.id.textView_name);
            TextView statusText = (TextView) view.findViewById(R.id.textView_status);
            TextView packageNameText = (TextView) view.findViewById(R.id.textView_package_name);
            TextView wifiDownloadText = (TextView) view.findViewById(R.id.textView_wifi_download);
            ImageView iconView = (ImageView) view.findViewById(R.id.imageView_app_icon);
            Button installButton = (Button) view.findViewById(R.id.button_install);
            holder.idText = idText;
            holder.nameText = nameText;
            holder.iconUrlText = iconUrlText;
            holder.iconView = iconView;
            holder.statusText = statusText;
            holder.installButton = installButton;
            holder.packageNameText = packageNameText;
            holder.wifiDownloadText = wifiDownloadText;
            view.setTag(holder);
        }
        
        // Runs on every bind because a recycled row still shows the previous row's button state.
        holder.updateButton();
        
        ImageView imageView = holder.iconView; 
        String imageUrl = holder.iconUrlText.getText().toString();
        
        // The position tag lets IconLoadListener drop an image that arrives after this view has
        // been recycled for another row.
        imageView.setTag(Integer.valueOf(position));
        
        Drawable cachedImage = this.imageLoader.loadDrawable(imageUrl, new IconLoadListener(this, imageView), position);
        // A null return shows the placeholder icon.
        if (cachedImage == null) {
            imageView.setImageResource(R.drawable.icon_mam_icon_empty);
        } else {
            imageView.setImageDrawable(cachedImage);
        }
        return view;
    }
}
