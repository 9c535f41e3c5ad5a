/*
 * Abstract AppListCallback that reacts to install and uninstall result broadcasts by updating the
 * status of the matching row in a list payload. handleBroadcast shows an error toast when the MDM
 * service is present and the operation failed, then finds the first map whose id equals the
 * intent's id and rewrites its status. It returns true only when a status was written, which tells
 * the caller to refresh; the other callback methods are final no-ops and the priority is 0.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.StatusConverter;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AppOperationResultHandler implements AppListCallback {

	@Override
	public final void onStatusChanged(int status){}
	
	@Override
	public final void refreshUi(){}

	@SuppressWarnings("rawtypes")
	@Override
	public final boolean handleBroadcast(List payload, Context context, Intent intent) {
		MAMApp app = (MAMApp)context.getApplicationContext();
		String id = intent.getStringExtra("id");
		// A missing success extra counts as failure.
		boolean result = intent.getBooleanExtra("success", false);
		// 如果失败,提示用户请其手动操作
		if (app.hasMdmService() && !result) {
			if (intent.getAction().equals("com.nq.mam.broadcast.appinstallstatus")) {
				Toast.makeText(context,
						context.getString(R.string.app_install_error),
						Toast.LENGTH_SHORT).show();
			} else if (intent.getAction().equals("com.nq.mam.broadcast.appuninstallstatus")) {
				Toast.makeText(context,
						context.getString(R.string.app_uninstall_error),
						Toast.LENGTH_SHORT).show();
			}
		}
		AppLogger.debug("AppListView", "程序安装/卸载操作结束，返回值为: id="
				+ id + "success=" + result+",action:"+intent.getAction());
		
		@SuppressWarnings("unchecked")
		Iterator<Map<String, Object>> iterator = payload.iterator();
		boolean refreshUi = false;
		while(iterator.hasNext()){
			Map<String, Object> map = iterator.next();
			String itemId = (String)map.get("id");
			// Every map must hold a String id; the first match ends the loop through the break
			// below.
			if(itemId.equals(id)){
				if(intent.getAction().equals("com.nq.mam.broadcast.appinstallstatus")){
					// toFinishStatus derives the new status from the old one and the result; a
					// null return leaves the row and the refresh flag unchanged.
					String status = StatusConverter.toFinishStatus(
							(String)map.get("status"), result);
					if(status!=null){
						map.put("status", status);
						refreshUi=true;
					}
				}else if(intent.getAction().equals("com.nq.mam.broadcast.appuninstallstatus")){
					// A failed uninstall leaves the row as it was; a successful one sets status 0.
					if(result){
						map.put("status", "0");
						refreshUi=true;
					}
				}
				break;
			}
		}
		
		return refreshUi;
	}

	@Override
	public final int getPriority(){
		return 0;
	}


}
