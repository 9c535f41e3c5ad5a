/*
 * Handles command 40. It reads an operate flag from JSON in the DeviceInfo osVersion field and
 * starts an UpdateCheckTask when the flag equals "1"; UpdateInfo carries the parsed flag.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.task.UpdateCheckTask;
import com.nq.mdm.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: UpdateCheckHandler 
 * @Description: 检查mdm 在线更新
 */
public final class UpdateCheckHandler extends BaseHandler {

    /** 
     * @Title: UpdateCheckHandler 
     * @param context 
     */
    public UpdateCheckHandler(Context context) {
        super(context);
    }

    /**
	 * 
	 * @Title: parseUpdateInfo 
	 * @Description: 解析更新信息，解析失败返回null
	 * @param jsonData
	 * @return UpdateInfo 
	 */
    private UpdateInfo parseUpdateInfo(String jsonData) {
        // Null for an empty or malformed payload; a payload without a non-null operate key gives
        // an UpdateInfo whose operate stays null.
        UpdateInfo rs = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                UpdateInfo info = new UpdateInfo(this);
                JSONObject jobj = new JSONObject(jsonData);
                if (!jobj.isNull("operate")) {
                    info.operate = jobj.getString("operate");
                }
                rs = info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    /* (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int execute3(DeviceInfo deviceInfo) {
        int result = failureCode;
            // 检测配置信息
            AppLogger.debug(logTag, "检测mdm更新");
        	try{
        		//进行json解析
                UpdateInfo ui = parseUpdateInfo(deviceInfo.getOsVersion());
                // {"operate":"1"} starts the task and returns successCode. {"operate":"0"} or an
                // empty payload returns successCode with no task. {} leaves operate null, so
                // equals throws, and the catch below returns failureCode.
                if (ui != null && ui.getOperate().equals("1")) {
                    new UpdateCheckTask(context, 0).execute(); //开始下载
                }
                result = successCode;
        	}catch(Exception e){
                AppLogger.debug(logTag, "检测mdm更新异常,异常信息:" + e);
        	}
        return result;
    }
}
