/*
 * Executes one server push command, chosen by the cmdType fixed at construction, and reads its
 * arguments from a different DeviceInfo field for each command. Location and app-list or
 * policy-list uploads are passed on as numbered orders to OperatorOrderExecutor, and notifications
 * go to NotifyUtil. Wipe and removal go through DeviceAdminHelper after the bound services are
 * told. Password and encryption policies are both applied and recorded in the policy history
 * provider, replacing older records for the same flow number. Cases that bail out early, and
 * unknown types, leave the inherited result unchanged.
 */
package com.nq.mdm.command;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.activity.helper.LocationReporter;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.data.app.PasswordInfo;
import com.nq.mdm.knox.json.KnoxManager;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.push.RemoteControlHelper;
import com.nq.mdm.service.AlarmTimers;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mam.appinstall.NotifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令的具体实现。<br/>
 * 包括命令：
 * <ul>
 * <li>2：设备定位</li>
 * <li>3：应用更新通知</li>
 * <li>4：应用新增通知</li>
 * <li>5：文档更新通知</li>
 * <li>6：文档新增通知</li>
 * <li>8：应用列表上传</li>
 * <li>12：清除密码</li>
 * <li>13：设备擦除</li>
 * <li>14:选择性擦除</li>
 * <li>15:淘汰设备</li>
 * <li>18：设备密码策略</li>
 * <li>20：文件加密策略</li>
 * <li>24：删除策略</li>
 * <li>25：获取策略列表</li>
 * <li>39：设备管理</li>
 * </ul>
 * 
 */
public final class DeviceCommand extends BaseHandler {
	/** 命令类型。 <ul>
	 * <li>2：设备定位</li>
	 * <li>3：应用更新通知</li>
	 * <li>4：应用新增通知</li>
	 * <li>5：文档更新通知</li>
	 * <li>6：文档新增通知</li>
	 * <li>8：应用列表上传</li>
	 * <li>12：清除密码</li>
	 * <li>13：设备擦除</li>
	 * <li>14:选择性擦除</li>
	 * <li>15:淘汰设备</li>
	 * <li>18：设备密码策略</li>
	 * <li>20：文件加密策略</li>
	 * <li>24：删除策略</li>
	 * <li>25：获取策略列表</li>
	 * <li>39：设备管理</li> </ul>
	 * */
	private int cmdType = -1;
	/** 三星Knox */
	private KnoxManager knoxManager;
	/** 存取数据的工具类实例 */
	private SharedPrefs prefs = SharedPrefs.getInstance();

	/**
	 * 创建一个DeviceCommand
	 * 
	 * @param context
	 *            上下文
	 * @param cmdType
	 *            命令类型。
	 */
	public DeviceCommand(Context context, int cmdType) {
		super(context);
		this.cmdType = cmdType;
		this.knoxManager = KnoxManager.getInstance(context);
		// The shared prefs instance is initialised here so that execute3 can read and write it.
		prefs.init(context);
	}

	/**
	 * 根据不同的命令类型执行相关操作。
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		RemoteControlHelper remoteControl = RemoteControlHelper
				.getInstance(context);
		DeviceAdminHelper adminHelper = DeviceAdminHelper.getInstance(context);
		switch (cmdType) {
		case 2:
			// 设备定位
			AppLogger.debug(logTag, "设备定位cmd=2");
			// True means a stored location time is recent enough to use order 3005 instead of
			// locating again.
			boolean needLocate = false;
			String textTime = prefs.getString("location_time");
			if(!TextUtils.isEmpty(textTime)){
				//有缓存数据
				long nowTime = System.currentTimeMillis();
				// A parse failure gives -1, which is handled like having no stored time.
				long lastTime = DateUtil.parseToMillis(textTime);
				if(lastTime != -1){
					//转换成功
					long diffTime = (nowTime - lastTime) / (1000 * 60);
					AppLogger.debug(logTag, "与上次定位时间间隔："+diffTime+"分钟");
					//小于设定的限制分钟
					if(diffTime <= DeviceConstants.limitRatio){
						needLocate = true;
					}
				}
			}
			if(needLocate){
				// Order 3005 is tagged with the flow number built from the user name field.
				OperatorOrderExecutor.executeOrder(context,
						new Limits(3005), sendWithFlowNum(msg.getUserName()));
			}else{
				// Reached with no stored time, and also with a stale or unparsable one.
				AppLogger.debug(logTag,"没有缓存数据，重新定位");
				int mapType = prefs.getInt("map_view_type_key");
				// Map types 2 and 3 use LocationReporter; every other value uses
				// BaiduLocationManager.
				if(mapType == 2 || mapType == 3){
					new LocationReporter(context).startLocating(new boolean[] { true });
				}else{
					BaiduLocationManager.getInstance().requestLocation(new boolean[]{true});
				}
			}
			// Returns 1 as soon as either request is issued.
			result = 1;
			break;
		case 3:
			// 应用更新通知
			AppLogger.debug(logTag, "应用更新通知");
			// For cases 3 to 6, the alert JSON travels in the password field, and a null parse
			// breaks out leaving result unchanged. The flow number comes from the battery level
			// field, and only the app notifications also take the remark.
			PushApsModel aps = PushJsonUtil.parseAlert(msg.getPassword());
			System.out.println("aps=" + aps);
			if (aps == null) {
				break;
			}
			String flowNumber = msg.getBatteryLevel();
			NotifyUtil.showUpdateNotification(context, flowNumber,
					aps.getAlert(), msg.getRemark());
			result = 1;
			break;
		case 4:
			// 应用新增通知
			AppLogger.debug(logTag, " 应用新增通知cmd=4");
			PushApsModel aps2 = PushJsonUtil.parseAlert(msg.getPassword());
			System.out.println("aps=" + aps2);
			if (aps2 == null) {
				break;
			}
			String flowNumber4 = msg.getBatteryLevel();
			NotifyUtil.showNewAppNotification(context, flowNumber4,
					aps2.getAlert(), msg.getRemark());
			result = 1;
			break;
		case 5:
			// 文档更新通知
			AppLogger.debug(logTag, " 文档更新通知cmd=5");
			PushApsModel aps3 = PushJsonUtil.parseAlert(msg.getPassword());
			System.out.println("aps=" + aps3);
			if (aps3 == null) {
				break;
			}
			String flowNumber5 = msg.getBatteryLevel();
			NotifyUtil.showDocUpdateNotification(context, flowNumber5,
					aps3.getAlert());
			result = 1;
			break;
		case 6:
			// 文档新增通知
			AppLogger.debug(logTag, "  文档新增通知cmd=6");
			PushApsModel aps4 = PushJsonUtil.parseAlert(msg.getPassword());
			AppLogger.debug(logTag, "aps=" + aps4);
			if (aps4 == null) {
				break;
			}
			String flowNumber6 = msg.getBatteryLevel();
			NotifyUtil
					.showNewDocNotification(context, flowNumber6, aps4.getAlert());
			result = 1;
			break;
		case 8:
			// 应用列表上传
			AppLogger.debug(logTag, "  应用列表上传cmd=8");
			OperatorOrderExecutor.executeOrder(context,
					new Limits(3107), sendWithFlowNum(msg.getUserName()));
			result = 1;
			break;
		case 12:
			// 清除密码
			AppLogger.debug(logTag, "  清除密码cmd=12 ");
			DeviceAdminHelper helper = DeviceAdminHelper.getInstance(context);
			// The password policy is cleared before the password is reset to an empty string. Only
			// the reset outcome sets result.
			helper.applyPasswordPolicy((PasswordInfo) null);
			boolean isPasswordReseted = helper.resetPassword("");
			result = isPasswordReseted ? 1 : 0;
			break;
		case 13:
			// 设备擦除
			AppLogger.debug(logTag, "  设备擦除cmd=13");
			AppLogger.logRegister(logTag, "收到了push 13：设备淘汰。");
			// Both bound services are told with code 1 before the wipe. The wipe flag is true only
			// when the memory total field is exactly "1".
			remoteControl.bindExternalService(msg.getUserName(), 1);
			remoteControl.bindMcmService(msg.getUserName(), 1);
			result = adminHelper.wipeData("1".equals(msg.getMemoryTotal())) ? 1
					: 0;
			break;
		case 14:
			// 选择性擦除
			AppLogger.debug(logTag, "  选择性擦除cmd=14");
			AppLogger.logRegister(logTag, "收到了push 14：选择性擦除。");
			// Same sequence as case 13, but it ends in removeDevice rather than wipeData.
			remoteControl.bindExternalService(msg.getUserName(), 1);
			remoteControl.bindMcmService(msg.getUserName(), 1);
			result = adminHelper
					.removeDevice("1".equals(msg.getMemoryTotal())) ? 1 : 0;
			break;
		case 15:
			// 淘汰设备
			AppLogger.debug(logTag, "   淘汰设备cmd=15");
			AppLogger.logRegister(logTag, "收到了push 15：淘汰设备。");
			// Differs from case 14 only in passing code 3 to the external service.
			remoteControl.bindExternalService(msg.getUserName(), 3);
			remoteControl.bindMcmService(msg.getUserName(), 1);
			result = adminHelper
					.removeDevice("1".equals(msg.getMemoryTotal())) ? 1 : 0;
			break;
		case 18:
			// 设备密码策略
			AppLogger.debug(logTag, "  下发密码策略cmd=18");
			// Older password records for this flow number are removed first, so the insert below
			// replaces rather than adds.
			PolicyUtil.removeHistoryByType(context, msg.getUserName(),
					PolicyType.POLICY_PWD.getCode());
			String flowNum18 = msg.getUserName();
			String pwdPolicy = msg.getIpAddress();
			if (!TextUtils.isEmpty(pwdPolicy)) {
				// 密码复杂度作为优先级，解析失败时默认为1
				int priority;
				try {
					// getInt throws JSONException when the text is not JSON or lacks pwComplexity,
					// so priority then falls back to 1.
					priority = new JSONObject(pwdPolicy).getInt("pwComplexity");
				} catch (JSONException e) {
					e.printStackTrace();
					priority = 1;
				}
				ContentValues pwdValues = new ContentValues();
				pwdValues.put("PRIORITY", Integer.valueOf(priority));
				pwdValues.put("DATA", pwdPolicy);
				pwdValues.put("TYPE", Integer.valueOf(PolicyType.POLICY_PWD.getCode()));
				pwdValues.put("FLOW_NUM", flowNum18);
				context.getContentResolver().insert(ProviderUris.policyHistoryUri, pwdValues);
			}
			// The policy is read back from the stored history rather than from the message, so the
			// insert must come first. With an empty message, only the removal happens before this
			// read.
			boolean isSuccess = adminHelper.applyPasswordPolicy(
					PolicyUtil.getPasswordPolicy(context));
			result = isSuccess ? 1 : 0;
			if (result == 1) {
				// The "setpwd" timer starts only after a successful apply.
				AlarmTimers.getInstance().startTimer(context, "setpwd");
			}
			break;
		case 20:
			// 文件加密策略
			AppLogger.debug(logTag, "  下发加密策略cmd=20");
			int isStorageEncryption = PushJsonUtil.getJsonInt(
					msg.getCarrier(), "storageEncryption");
			AppLogger.debug(logTag, "isStorageEncryption="
					+ isStorageEncryption);
			// A negative value skips the case and leaves result unchanged. A value of 1 passes
			// true, and any other non-negative value passes false.
			if (isStorageEncryption >= 0) {
				result = adminHelper.setStorageEncrypted(isStorageEncryption == 1) ? 1
						: 0;
				if (result == 1) {
					// History is replaced only after the device accepted the setting, so a failed
					// apply keeps the previous record.
					PolicyUtil.removeHistoryByType(context, msg.getUserName(),
							PolicyType.POLICY_ENCRYPTION.getCode());
					String flowNum20 = msg.getUserName();
					String encPolicy = msg.getCarrier();
					ContentValues encValues = new ContentValues();
					encValues.put("DATA", encPolicy);
					encValues.put("TYPE", Integer.valueOf(PolicyType.POLICY_ENCRYPTION.getCode()));
					encValues.put("FLOW_NUM", flowNum20);
					context.getContentResolver().insert(ProviderUris.policyHistoryUri, encValues);
				}
			}
			break;
		case 24:
			// 删除策略
			AppLogger.debug(logTag, "  删除策略cmd=24");
			// The flow number to remove travels in the storage total field; an empty one leaves
			// result unchanged.
			if (!TextUtils.isEmpty(msg.getStorageTotal())) {
				PushExeUtil.processFlowNumber(context, msg.getStorageTotal());
				result = 1;
			}
			break;
		case 25:
			// 上传策略列表
			AppLogger.debug(logTag, "上传策略列表cmd=25");
			// The upload time is stored before order 3114 is queued.
			prefs.putString("strategylastuploadtime",
					DateUtil.nowText());
			OperatorOrderExecutor.executeOrder(context,
					new Limits(3114), sendWithFlowNum(msg.getUserName()));
			result = 1;
			break;
		case 39:
			// 设备管理
			AppLogger.debug(logTag, "设备管理cmd=39");
			result = handleKnoxSafeOper(msg);
			break;
		}
		// A cmdType with no case returns result as it was.
		return result;
	}


	/**
	 * 执行KnoxSafe容器里的操作
	 *
	 * @param message
	 *            DeviceInfo
	 * @return 成功返回1，否则返回0
	 */
	private int handleKnoxSafeOper(DeviceInfo message) {
		if (TextUtils.isEmpty(message.getKnoxSafeOperation())) {
			// Empty operation text returns 0.
			return 0;
		}
		try {
			JSONObject jsonObj = new JSONObject(message.getKnoxSafeOperation());
			// order stays -1 when the key is missing or null.
			int order = -1;
			if (!jsonObj.isNull("order")) {
				order = jsonObj.getInt("order");
			}
			//只有三星设备才执行
			if (DeviceUtil.isEnterpriseDevice(context)) {
				// Non-enterprise devices skip the action but still return 1 once the JSON parses.
				knoxManager.runKnoxAction(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error(getClass().getName(),
					"dealKnoxsafeOper method get error：" + e.getMessage());
			// Any exception, from parsing or from runKnoxAction, returns 0.
			return 0;
		}
		return 1;
	}
}
