/*
 * Wraps the application's Knox service in a singleton plus static helpers. Each helper checks
 * whether the device supports Knox and whether Knox is enabled, then acts on the container: lock,
 * unlock, create checks, package install and removal, permission flags, password rules, email
 * accounts, package block lists and firewall lists. Static methods take a Context on every call,
 * while instance methods use the Context captured when getInstance first builds the singleton.
 * Most operations read getStatus first and go ahead only for specific status codes. Failures come
 * back as an int code or false, and exceptions are logged rather than rethrown.
 */
package com.nq.mdm.knox.container;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.ResultCode;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.knox.db.AppInfoStore;
import com.nq.mdm.knox.db.StoreProvider;
import com.nq.mdm.knox.json.SamsungJsonParser;
import com.nq.mdm.knox.model.KnoxLicense;
import com.nq.mdm.knox.model.KnoxRestrictions;
import com.nq.mdm.knox.model.KnoxSettings;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

import java.util.List;

public class KnoxManager {

	private static final String TAG = "KnoxUtil";

	/**
	 * Keys read from the permission JSON. applyPermissions and grantPermissions walk this array
	 * and permissions with one shared index, so both arrays must keep the same length and pairing
	 * or a key will drive the wrong flag.
	 */
	private static final String[] permissionNames = new String[] {
			"enableShareList", "enableCamera", "enableEmail",
			"enableSecureKeypad", "enableBrowsercookies", "enableAutoFill",
			"enableJavascript", "enablePopups" };

	// Same order as permissionNames
	private static final KnoxPermission[] permissions = new KnoxPermission[] {
			KnoxPermission.SHARELIST, KnoxPermission.CAMERA,
			KnoxPermission.EMAIL, KnoxPermission.SAFEKEYBOARD,
			KnoxPermission.COOKIES, KnoxPermission.AUTOFILL,
			KnoxPermission.JAVASCRIPT, KnoxPermission.POPUPS };

	private SharedPrefs prefs = SharedPrefs.getInstance();

	private String containerName = "sec_container";

	private Context context;

	/**
	 * volatile so the double-checked locking in getInstance never hands another thread a partly
	 * constructed instance.
	 */
	private static volatile KnoxManager instance = null;

	private KnoxManager(Context context) {

		this.context = context;
		prefs.init(context);
	}

	/**
	 * Only the first caller's context is stored, and every instance method later uses it. Context
	 * arguments passed after the instance exists are ignored.
	 */
	public static KnoxManager getInstance(Context context) {

		if (instance == null) {
			synchronized (KnoxManager.class) {
				if (instance == null) {
					instance = new KnoxManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Sends command 4601 with the standard order parameters plus KnoxContainerStatus. The status
	 * is stored under cm_domain_last_upload_key only when the response and its fileMeta are
	 * non-null and the code is accepted, so a failed upload leaves the previous stored value in
	 * place. synchronized on the class serialises concurrent uploads.
	 */
	public static synchronized void reportContainerStatus(Context context,
			int status) {

		AppLogger.debug("KnoxUtil", "上传Knox容器状态:" + status);
		AccountProcessor processor = new AccountProcessor(context);
		Limits limits = new Limits();
		RequestData value = new RequestData();
		// fillOrderParams returns the RequestData to use, so its result replaces value before the
		// status field is added.
		value = MdmUtils.fillOrderParams(context, limits, value);
		value.values.put("KnoxContainerStatus", status);
		DeviceProfile result = processor.sendCommand(4601, value, null);
		if (result != null && result.fileMeta != null) {
			AppLogger.debug("KnoxUtil", "上传Knox容器状态返回值:" + result.fileMeta.resultCode);
			// A null message means the server accepted the upload
			if (ResultCode.messageForCode(result.fileMeta.resultCode) == null) {
				SharedPrefs pref = SharedPrefs.getInstance();
				pref.init(context);
				pref.putInt("cm_domain_last_upload_key", status);
			}
		}
	}

	/**
	 * True only when Knox is enabled and the licence call returns without throwing. Unlike the
	 * container methods, isKnoxSupported is not checked here.
	 */
	public static boolean registerLicense(Context context, String license) {

		boolean rst = false;
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				AppLogger.debug("KnoxUtil", "开始注册Knox License...");
				mamApp.getKnoxService().getUid(license);
				rst = true;
			} catch (Exception e) {
				AppLogger.error("KnoxUtil", "注册License时发生异常： " + e);
			}
		}
		return rst;
	}

	// Returns 0 on success, 1 on failure, 2 if the container is already locked
	public static int lockContainer(Context context) {

		// Starts at 1 so the unsupported, disabled and exception paths all report failure without
		// further assignments.
		int rst = 1;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				int status = mamApp.getKnoxService().getContainer().getStatus();
				// Only status 101 attempts the lock, and a setLocked that returns false leaves 1.
				// Status 501 yields 2, and any other status stays at 1.
				if (status == 101) {
					if (mamApp.getKnoxService().getContainer().setLocked(true)) {
						rst = 0;
					}
				} else if (status == 501) {
					rst = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error("KnoxUtil", "Failed to lock knox container: " + e);
			}
		}
		return rst;
	}

	// Returns 0 on success, 1 on failure, 2 if the container is already unlocked
	public static int unlockContainer(Context context) {

		int rst = 1;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				int status = mamApp.getKnoxService().getContainer().getStatus();
				// Mirror of lockContainer: 501 attempts the unlock, 101 yields 2, and anything
				// else stays 1. The two ifs cannot both match because status holds one value.
				if (status == 501) {
					if (mamApp.getKnoxService().getContainer().setLocked(false)) {
						rst = 0;
					}
				}
				if (status == 101) {
					rst = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error("KnoxUtil", "Failed to unlock knox container: " + e);
			}
		}
		return rst;
	}

	// Returns 0 on success, 1 on failure, 2 if the container already exists
	public static int createContainer(Context context) {

		int rst = 1;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				int status = mamApp.getKnoxService().getContainer().getStatus();
				// 101 and 501 both count as an existing container and give 2. Only 201 consults
				// isActive, giving 0 when it is true and 1 when it is false. Unknown statuses give
				// 1.
				switch (status) {
					case 101:
					case 501:
						rst = 2;
						break;
					case 201:
						AppLogger.debug("KnoxUtil", "Begin to create knox container");
						if (mamApp.getKnoxService().getContainer().isActive()) {
							rst = 0;
						} else {
							rst = 1;
						}
						break;
					default:
						rst = 1;
						break;
				}
			} catch (Exception e) {
				AppLogger.error("KnoxUtil", "Failed to create knox container: " + e);
			}
		}
		return rst;
	}

	// Returns 0 on success, 1 on failure, 2 if there is no container
	public static int removeContainer(Context context) {

		int rst = 1;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				int status = mamApp.getKnoxService().getContainer().getStatus();
				// Inverse test of createContainer: status 201 gives 2. Any other status, including
				// unknown codes, gives 0 when isEmpty is true and 1 otherwise.
				if (status != 201) {
					if (mamApp.getKnoxService().getContainer().isEmpty()) {
						rst = 0;
					} else {
						rst = 1;
					}
				} else {
					rst = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error("KnoxUtil", "Failed to remove knox container: " + e);
			}
		}
		return rst;
	}

	public static int getContainerStatus(Context context) {

		// -1 is returned when Knox is unsupported, disabled, or getStatus throws, so callers can
		// tell it apart from the real codes the other methods compare against.
		int status = -1;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return status;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				status = mamApp.getKnoxService().getContainer().getStatus();

			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to create knox container: " + e);
				AppLogger.logException(TAG, e);
			}
		}
		return status;
	}

	/**
	 * Returns true as soon as status is 101, even when restrictions is null and nothing is
	 * applied. Any other status or an exception gives false. Each restriction getter feeds one
	 * container setter in turn, and setFlags receives the value looked up from timeoutValues.
	 */
	public final boolean setPasswordRule(KnoxRestrictions restrictions) {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();

		// Five entries, so only getTimeout values 0 through 4 index directly.
		int[] timeoutValues = new int[] { 131072, 327680, 393216, 262144, 0 };

		if (mamApp.isKnoxEnabled()) {
			try {
				int status = mamApp.getKnoxService().getContainer().getStatus();
				if (status == 101) {

					AppLogger.debug(TAG, "开始设置Knox密码策略: ");
					if (restrictions != null) {
						// A quality index (getTimeout) outside 0..4 falls back to 393216, the value
						// index 2 also gives. For example, 1 yields 327680 and 9 yields 393216.
						int timeoutValue = 393216;
						if (restrictions.getTimeout() >= 0
								&& restrictions.getTimeout() < timeoutValues.length) {
							timeoutValue = timeoutValues[restrictions
									.getTimeout()];
						}
						mamApp.getKnoxService().getContainer().setState(
								restrictions.getMinLength());
						mamApp.getKnoxService().getContainer().setMode(restrictions.getMaxLength());
						mamApp.getKnoxService().getContainer().setTimeout(restrictions.getHistory());
						mamApp.getKnoxService().getContainer().setFlags(timeoutValue);
						mamApp.getKnoxService().getContainer().setEnabled(restrictions.isEnabled());
						// The minimum digit count is multiplied by 60 before it is passed; for
						// example, 5 becomes 300.
						mamApp.getKnoxService().getContainer().setLevel(
								restrictions.getMinDigits() * 60);
						mamApp.getKnoxService().getContainer().getFlag(restrictions.getMinLetters());

						mamApp.getKnoxService().getContainer().isSecure();
					}
					AppLogger.debug(TAG, "结束设置Knox密码策略");
					rst = true;
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to set Knox Password Rule: " + e);
			}
		}
		return rst;
	}

	/**
	 * On success the record is keyed by key with value "1", not by packageName. uninstallPackage
	 * writes packageName with "0", so the two methods update the same record only when the caller
	 * passes a key equal to the package name.
	 */
	public final boolean installPackage(String key, String packageName) {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			AppInfoStore store = null;
			try {
				AppLogger.debug(TAG, "Knox 开始安装应用：" + packageName);
				// Any status other than 101 skips installation and returns false without opening
				// the store.
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					rst = mamApp.getKnoxService().getContainer().applyPackage(packageName);
					AppLogger.debug(TAG, "Knox 结束安装应用：" + packageName
							+ "，结果为" + rst);
					if (rst) {
						store = StoreProvider.getInstance(context);
						store.updateRecord(new KnoxLicense(key, "1"));
						AppLogger.debug(TAG, "Succeed to install package");
					} else {
						AppLogger.debug(TAG, "Failed to install package");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error(TAG, "Failed to install package: " + e);
				rst = false;
			} finally {
				// The store is obtained only after a successful install, so it is closed only in
				// that case. If updateRecord throws, the catch has already forced rst to false
				// even though applyPackage succeeded.
				if (store != null) {
					store.close();
				}
			}
		}
		return rst;
	}

	public final boolean uninstallPackage(String packageName) {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			AppInfoStore store = null;
			try {
				AppLogger.debug(TAG, "Knox 开始卸载应用：" + packageName);
				// Only status 101 proceeds. On success the record for packageName is set to "0",
				// with the same close and reset-to-false handling as installPackage.
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					rst = mamApp.getKnoxService().getContainer().removePackage(packageName);
					AppLogger.debug(TAG, "Knox 结束卸载应用：" + packageName + "，结果为"
							+ rst);
					if (rst) {
						store = StoreProvider.getInstance(context);
						store.updateRecord(new KnoxLicense(packageName, "0"));
						AppLogger.debug(TAG, "Succeed to uninstall package");
					} else {
						AppLogger.debug(TAG, "Failed to uninstall package");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.error(TAG, "Failed to uninstall package: " + e);
				rst = false;
			} finally {
				if (store != null) {
					store.close();
				}
			}
		}
		return rst;
	}

	/**
	 * Unlike most container methods, this one does not check isKnoxSupported; only an empty info
	 * string returns early. For each key, a JSON value of exactly 1 passes true to applyFlag and
	 * any other value passes false.
	 */
	public final boolean applyPermissions(String info) {
		boolean rst = false;
		if (TextUtils.isEmpty(info)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();

		if (mamApp.isKnoxEnabled()) {
			try {
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					for (int i = 0; i < permissionNames.length; i++) {
						int value = SamsungJsonParser.getIntField(info,
								permissionNames[i]);
						// The per-flag try lets one failing flag be logged while the loop goes on
						// to the rest. The method still returns true after the loop at status 101.
						try {
							KnoxPermission p = permissions[i];
							boolean result = mamApp.getKnoxService()
									.getContainer()
									.applyFlag(p.getCode(), value == 1);
							AppLogger.debug(TAG, "setKnoxPermission("
									+ p.getCode() + "," + (value == 1)
									+ "):" + result);
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.error(TAG,
									"设置knox限制时发生异常：" + e.getMessage());
						}
					}
					rst = true;
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to set knox permission: " + e);
			}
		}
		return rst;
	}

	public final boolean grantPermissions(String info) {

		boolean rst = false;
		if (TextUtils.isEmpty(info)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					for (int i = 0; i < permissionNames.length; i++) {
						int value = SamsungJsonParser.getIntField(info,
								permissionNames[i]);
						// Only keys whose value is exactly 0 call setAllowed with true; every
						// other value leaves that permission untouched. As in applyPermissions,
						// per-flag exceptions are logged and the result is still true at status
						// 101.
						if (value == 0) {
							try {
								mamApp.getKnoxService().setAllowed(
										permissions[i].getCode(), true);
							} catch (Exception e) {
								e.printStackTrace();
								AppLogger.error(TAG,
										"设置knox限制时发生异常：" + e.getMessage());
							}
						}
					}
					rst = true;
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to set knox permission: " + e);
			}
		}
		return rst;
	}

	public final boolean clearPassword() {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				// The container status is not checked and the isReady result is discarded, so true
				// means only that the call returned without throwing.
				mamApp.getKnoxService().getContainer().isReady();
				rst = true;
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to Clear Knox Password: " + e);
			}
		}
		return rst;
	}

	public final boolean deletePassword() {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				// No Knox call is made here, so true follows whenever Knox is supported and
				// enabled.
				AppLogger.debug(TAG, "Delete Knox Password ");
				rst = true;
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to Delete Knox Password: " + e);
			}
		}
		return rst;
	}

	public final boolean addEmailAccount(KnoxSettings setting) {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					if (setting != null) {
						// The eleven settings values are passed positionally, so their order must
						// match the createContainer parameters. rst becomes true only when this
						// call returns true.
						boolean flag = mamApp
								.getKnoxService().getContainer()
								.createContainer(setting.getTitle(), setting.getSummary(),
										setting.getLabel(),
										setting.getMode(), setting.getDetail(),
										setting.getExtra(), setting.getExt(),
										setting.getNote(),
										setting.getLevel(),
										setting.isEnabled(),
										setting.isAllowed());
						if (flag) {
							// When the account is not required, the account named by getTitle is
							// blocked and mail is disabled after creation. Exceptions here land in
							// the catch and leave rst false.
							if (!setting.isRequired()) {
								mamApp.getKnoxService().getContainerService()
										.blockAccount(setting.getTitle());
								mamApp.getKnoxService().getContainerService().setMailEnabled(false);
							}
							rst = true;
						}
					}
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to add Knox Email Account: " + e);
			}
		}
		return rst;
	}

	/**
	 * No isKnoxSupported or status check. Only type "2" reaches unblockPackages, and other types
	 * return false. A null type throws inside the try, which is logged and returns false.
	 */
	@SuppressWarnings("rawtypes")
	public final boolean deleteUrlList(String type, List list) {

		boolean rst = false;
		if (list == null || list.size() == 0) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		try {
			if (mamApp.isKnoxEnabled()) {
				if (type.equals("2")) {
					rst = mamApp.getKnoxService().getContainer().unblockPackages(list);
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "the method {deleteURLlist} get error" + e);
		}
		return rst;
	}

	/**
	 * Counterpart of deleteUrlList using blockPackages, with the same empty-list early return and
	 * type "2" gate.
	 */
	@SuppressWarnings("rawtypes")
	public final boolean addUrlList(String type, List list) {

		boolean rst = false;
		if (list == null || list.size() == 0) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		try {
			if (mamApp.isKnoxEnabled()) {
				if (type.equals("2")) {
					rst = mamApp.getKnoxService().getContainer().blockPackages(list);
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "the method {addURLlist} get error" + e);
		}
		return rst;
	}

	/**
	 * Returns true whenever Knox is enabled and neither call throws, even if both lists are null
	 * or empty or a call returns false. Those results are only logged.
	 */
	@SuppressWarnings("rawtypes")
	public final boolean updateFirewallRules(List deny, List allow) {

		boolean rst = false;
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		try {
			if (mamApp.isKnoxEnabled()) {
				if (deny != null && deny.size() != 0) {
					boolean dk = mamApp.getKnoxService().getContainer()
							.setPackages(deny);
					AppLogger.debug(TAG, "调用addIptablesDenyRules，返回结果：" + dk);
				}
				if (allow != null && allow.size() != 0) {
					boolean ak = mamApp.getKnoxService().getContainer()
							.allowPackages(allow);
					AppLogger.debug(TAG, "调用addIptablesAllowRules，返回结果：" + ak);
				}
				rst = true;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "设置Knox防火墙异常：" + e);
		}
		return rst;
	}

	/**
	 * Same shape as updateFirewallRules, except the allow-list call's return value is not
	 * captured.
	 */
	@SuppressWarnings("rawtypes")
	public final boolean removeFirewallRules(List deny, List allow) {

		boolean rst = false;
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		try {
			if (mamApp.isKnoxEnabled()) {
				if (deny != null && deny.size() != 0) {
					boolean dk = mamApp.getKnoxService().getContainer()
							.removePackages(deny);
					AppLogger.debug(TAG, "调用removeIptablesDenyRules，返回结果：" + dk);
				}
				if (allow != null && allow.size() != 0) {
					mamApp.getKnoxService().getContainer()
							.unlockPackages(allow);
				}
				rst = true;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "反置Knox防火墙异常：" + e);
		}
		return rst;
	}

	public final boolean deleteEmailAccount(KnoxSettings setting) {

		boolean rst = false;
		if (!DeviceUtil.isKnoxSupported(context)) {
			return rst;
		}
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		if (mamApp.isKnoxEnabled()) {
			try {
				if (mamApp.getKnoxService().getContainer().getStatus() == 101) {
					if (setting != null) {
						// The result is whatever hasPackage reports for the setting's title. A
						// null setting or any status other than 101 gives false.
						rst = mamApp.getKnoxService().getContainer()
								.hasPackage(setting.getTitle());
					}
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed to Delete Knox Email Account: " + e);
			}
		}
		return rst;
	}
}
