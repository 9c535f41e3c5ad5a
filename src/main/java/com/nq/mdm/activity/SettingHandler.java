/*
 * Handles messages for SettingActivity. It hides the progress dialog first in every case. For
 * REQUEST_CODE_EDIT it then shows a toast with message.obj's text, or a fixed fallback text when
 * obj is null; REQUEST_CODE_ADD and other codes show nothing.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SettingHandler extends Handler
{

    final SettingActivity activity;

    SettingHandler(SettingActivity settingActivity)
    {
        super();
        this.activity = settingActivity;
    }

    public final void handleMessage(Message message)
    {
        if(activity.progressDialog != null) {
            activity.progressDialog.hide();
        }
        
        if(message == null) {
            return;
        }
        
        if(message.what == SettingActivity.REQUEST_CODE_ADD) {
           
        } else if(message.what == SettingActivity.REQUEST_CODE_EDIT) {
            String text = "下载证书失败";
            if (message.obj != null)
                text = message.obj.toString();
            Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
