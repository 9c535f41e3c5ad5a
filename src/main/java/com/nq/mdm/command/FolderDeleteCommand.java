/*
 * Deletes each folder named in a server push. execute3 reads the JSON from the model field, and
 * parseFolderList turns its folderlist array into path strings. Every path is passed to
 * BroadcastState.deleteFolder. The result is always 1, even when nothing parsed.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.BroadcastState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除指定的文件夹。 
 */
public final class FolderDeleteCommand extends BaseHandler {

	public FolderDeleteCommand(Context context) {
		super(context);
	}

	/**
	 * @see BaseHandler#execute3(DeviceInfo)
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		AppLogger.debug(logTag, "示例客户，删除文件夹");

		String jsonstr = msg.getModel();

		List folderList = parseFolderList(jsonstr);

		// parseFolderList never returns null, so bad input just makes this loop do nothing.
		for (Object foldObj : folderList) {
			String folder = (String) foldObj;
			BroadcastState.deleteFolder(folder);
		}

		result = 1;

		return result;
	}

	/**
	 * 解析服务器下发的删除文件夹列表。JSON格式为：
	 * 
	 * <code>
	 * 	<pre>
	 * {“folderlist”:[{“folder”:”/storage/emulated/0/qq_HD”},{“folder”:”/storage/emulated/0/qq_HD”},{“folder”:”/storage/emulated/0/qq_HD”}]}
	 * </pre>
	 * </code>
	 * 
	 * @param jsonstr
	 *            JSON文字串。
	 * @return 文件夹列表，其中保存对应的文件夹。
	 */
	private static List parseFolderList(String jsonstr) {
		// Created up front so the caller never receives null.
		List result = new ArrayList();
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				JSONArray jsonArray = jsonObj.getJSONArray("folderlist");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws when an element lacks folder. The catch then returns the
					// paths added before that element.
					String folder = jsonObject.getString("folder");

					result.add(folder);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
