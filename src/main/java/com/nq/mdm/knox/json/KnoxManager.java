/*
 * Applies and revokes Samsung Knox and Knox-safe policies pushed from the server, starts Knox
 * license activation, and runs container and device commands. A lazily created singleton holds one
 * context and two helpers: knoxUtil for the Knox container side and knoxSafeUtil for the
 * enterprise-device side. Each helper is created only after its device check passes, and
 * getInstance repeats that check on every call. Apply methods parse the push JSON through
 * SamsungJsonParser into the model classes and call a helper for each non-empty section. On
 * success they replace the stored policy history record with that JSON, which the matching revoke
 * method later parses to undo each section.
 */
package com.nq.mdm.knox.json;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.knox.container.SafeUtil;
import com.nq.mdm.knox.model.KnoxPolicy;
import com.nq.mdm.knox.model.KnoxPolicyGroup;
import com.nq.mdm.knox.model.KnoxProfile;
import com.nq.mdm.knox.model.KnoxRestrictions;
import com.nq.mdm.knox.model.KnoxSafePolicy;
import com.nq.mdm.knox.model.KnoxSamsungModel;
import com.nq.mdm.knox.model.KnoxSettings;
import com.nq.mdm.knox.model.KnoxValueItem;
import com.nq.mdm.knox.service.KnoxService;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnoxManager
{
  /**
   * Volatile so that, with the double-checked locking in getInstance, a thread that sees a
   * non-null instance also sees it fully constructed.
   */
  private static volatile KnoxManager instance;
  /**
   * Set only from the context passed on first creation; contexts passed to later getInstance calls
   * are ignored.
   */
  private Context context;
  /**
   * Null until DeviceUtil.isKnoxSupported returns true; applyKnoxPolicy returns 0 while it is
   * still null.
   */
  private com.nq.mdm.knox.container.KnoxManager knoxUtil;
  /**
   * Null until DeviceUtil.isEnterpriseDevice returns true; the safe-policy methods, applyAppList
   * and runKnoxAction call it without a null check.
   */
  private SafeUtil knoxSafeUtil;
  private SharedPrefs sharedPrefs = SharedPrefs.getInstance();

  private KnoxManager(Context context)
  {
    this.context = context;
    // Binds the shared preferences to this context before the helpers are looked up.
    this.sharedPrefs.init(this.context);
    refreshUtils();
  }

  /**
   * Returns the one shared instance, creating it under the class lock. Every call also re-runs
   * refreshUtils, so a helper whose device check failed earlier is created on a later call once
   * the check passes.
   */
  public static KnoxManager getInstance(Context context)
  {
    if (instance == null)
      synchronized (KnoxManager.class)
      {
        if (instance == null)
          instance = new KnoxManager(context);
      }
    instance.refreshUtils();
    return instance;
  }

  private void refreshUtils()
  {
    // Each helper is assigned at most once and is never reset, so a later failing check does not
    // drop an existing helper.
    if ((this.knoxUtil == null) && (DeviceUtil.isKnoxSupported(this.context)))
      this.knoxUtil = com.nq.mdm.knox.container.KnoxManager.getInstance(this.context);
    if ((this.knoxSafeUtil == null) && (DeviceUtil.isEnterpriseDevice(this.context)))
      this.knoxSafeUtil = SafeUtil.getInstance(this.context);
  }

  /**
   * revoke true is the revoke direction: list mode 0 and uninstallable true. false is the
   * apply direction: mode 1 and uninstallable false. Every path returns true, including an empty
   * list, an unknown list type and a caught exception.
   */
  private boolean applyAppList(PushApsModel apsModel, boolean revoke)
  {
    // On a non-enterprise device nothing is changed and the result is still true.
    if (DeviceUtil.isEnterpriseDevice(this.context))
    {
      ArrayList packageNames = new ArrayList();
      AppInfo[] apps = apsModel.getAppList();
      try
      {
        // A null or empty app list returns before any helper call.
        if ((apps == null) || (apps.length <= 0))
          return true;
        int i = apps.length;
        for (int j = 0; j < i; j++)
          packageNames.add(apps[j].packageName);
        // Type "4" toggles uninstallability; "1" and "2" go to updateListEntries with mode 1 when
        // applying, 0 when revoking. Example: apply, type "2", apps a and b gives
        // updateListEntries([a, b], "2", 1). A null type throws inside the try and also ends in
        // true.
        String listType = apsModel.getAppListType();
        if (revoke)
        {
          if (listType.equals("4"))
          {
            this.knoxSafeUtil.setAppsUninstallable(packageNames, true);
            return true;
          }
          if ((listType.equals("1")) || (listType.equals("2")))
          {
            this.knoxSafeUtil.updateListEntries(packageNames, listType, 0);
            return true;
          }
          return true;
        }
        if (listType.equals("4"))
        {
          this.knoxSafeUtil.setAppsUninstallable(packageNames, false);
          return true;
        }
        if ((listType.equals("1")) || (listType.equals("2")))
        {
          this.knoxSafeUtil.updateListEntries(packageNames, listType, 1);
          return true;
        }
        return true;
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
        return true;
      }
    }
    return true;
  }

  /**
   * Reads the policy JSON from deviceInfo.getBluetoothMac() and returns 1 whenever knoxUtil is
   * set, whatever the sections do. Each section overwrites result, so only the last non-empty
   * section decides whether history is recorded. Example: URL list succeeds (1), then the password
   * rule fails (0), so result is 0 and nothing is stored.
   */
  public final int applyKnoxPolicy(DeviceInfo deviceInfo)
  {
    if (this.knoxUtil == null)
    {
      AppLogger.debug("SamsungPushManager", "knoxUtil为空，可能没装插件或该设备不支持KNOX，返回RESULT_FAIL");
      return 0;
    }
    
    int result = 0;
    
    // Three-stage parse: the push JSON yields samsungData, which yields profileJson, which yields
    // the five profile sections.
    String json = deviceInfo.getBluetoothMac();
    KnoxPolicy policyModel = SamsungJsonParser.parseSamsungConfig(json);
    String samsungData = policyModel.getSamsungData();
    KnoxSamsungModel samsungModel = SamsungJsonParser.parseLicenseConfig(samsungData);
    
    KnoxProfile knoxProfile = SamsungJsonParser.parseKnoxProfile(samsungModel.getProfileJson());
    if (!TextUtils.isEmpty(knoxProfile.getSafeLicense()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(knoxProfile.getSafeLicense());
      result = this.knoxUtil.addUrlList(policyGroup.getId(), policyGroup.getApps()) ? 1 : 0;
    }
    if (!TextUtils.isEmpty(knoxProfile.getKnoxLicense()))
    {
      KnoxSettings knoxSettings = SamsungJsonParser.parseMailAccount(knoxProfile.getKnoxLicense()); 
      result = this.knoxUtil.addEmailAccount(knoxSettings) ? 1 : 0;
    }
    if (!TextUtils.isEmpty(knoxProfile.getSdCardPolicy()))
    {
      KnoxRestrictions restrictions = SamsungJsonParser.parsePasswordPolicy(knoxProfile.getSdCardPolicy()); 
      result = this.knoxUtil.setPasswordRule(restrictions) ? 1 : 0;
    }
    if (!TextUtils.isEmpty(knoxProfile.getAppPolicy()))
    {
      result = this.knoxUtil.applyPermissions(knoxProfile.getAppPolicy()) ? 1 : 0;
    }
    if (!TextUtils.isEmpty(knoxProfile.getCertPolicy()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(knoxProfile.getCertPolicy()); 
      result = this.knoxUtil.updateFirewallRules(policyGroup.getDevices(), policyGroup.getUsers()) ? 1 : 0;
    }
    // Old records of type POLICY_KNOX for this user are removed first, then profileJson is stored;
    // revokeKnoxPolicy takes that JSON back.
    if (result == 1)
    {
      PolicyUtil.removeHistoryByType(this.context, deviceInfo.getUserName(), PolicyType.POLICY_KNOX.getCode());
      PolicyUtil.insertPolicyRecord(this.context, deviceInfo.getUserName(), samsungModel.getProfileJson(), PolicyType.POLICY_KNOX);
    }
    
    return 1;
  }

  /**
   * Reads a JSON command from deviceInfo.getDeviceName(). It returns 0 for an empty name or any
   * thrown exception, and 1 after a handled or unmatched knoxOper.
   */
  public final int dealKnoxSafeOper(DeviceInfo deviceInfo)
  {
    try
    {
      if (!TextUtils.isEmpty(deviceInfo.getDeviceName()))
      {
        JSONObject jsonObject = new JSONObject(deviceInfo.getDeviceName());
        // The default of -1 matches no case, so JSON without knoxOper does nothing and still
        // returns 1.
        int oper = -1;
        if (!jsonObject.isNull("knoxOper"))
        {
          oper = jsonObject.getInt("knoxOper");
        }
        switch (oper)
        {
        case 0:
          // A status is reported only when the container call returns 2: 101 after create and
          // unlock, 201 after remove, 501 after lock.
          if (com.nq.mdm.knox.container.KnoxManager.createContainer(this.context) == 2)
            com.nq.mdm.knox.container.KnoxManager.reportContainerStatus(this.context, 101);
          break;
      
        case 1:
          if (com.nq.mdm.knox.container.KnoxManager.removeContainer(this.context) == 2)
            com.nq.mdm.knox.container.KnoxManager.reportContainerStatus(this.context, 201);
          break;
    
        case 2:
          if (com.nq.mdm.knox.container.KnoxManager.lockContainer(this.context) == 2)
            com.nq.mdm.knox.container.KnoxManager.reportContainerStatus(this.context, 501);
          break;

        case 3:
          if (com.nq.mdm.knox.container.KnoxManager.unlockContainer(this.context) == 2)
            com.nq.mdm.knox.container.KnoxManager.reportContainerStatus(this.context, 101);
          break;

        case 4:
          // Unlike the other cases, this one uses the instance knoxUtil and throws if it is null,
          // which the catch turns into 0.
          this.knoxUtil.clearPassword();
        }
       return 1;
        
      }
      return 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      AppLogger.error("SamsungPushManager", "dealKnoxsafeOper method get error：" + e.getMessage());
      return 0;
    }
  }

  /**
   * Starts KnoxService with two license strings taken from valueArray, a JSON array of {value,
   * type} objects. Returns 1 once the service is started, and 0 for an empty valueArray or any
   * exception. Example: [{"type":"0","value":"A"},{"type":"1","value":"B"}] sends safe_license A
   * and knox_license B.
   */
  public final int injectLicense(String paramString)
  {
    int result = 0;
    
    String json = paramString;
    KnoxPolicy policyModel = SamsungJsonParser.parseSamsungConfig(json);
    String samsungData = policyModel.getSamsungData();
    KnoxSamsungModel localKnoxSamsungModel = SamsungJsonParser.parseLicenseConfig(samsungData);
    
    if (TextUtils.isEmpty(localKnoxSamsungModel.getValueArray()))
        return result;
      
    try
    {
      String str1 = "";
      String str2 = "";
      ArrayList localArrayList = new ArrayList();
      JSONArray localJSONArray = new JSONArray(localKnoxSamsungModel.getValueArray());
      
      // Each pass adds one item; when i reaches the array length, the collected items are
      // resolved, the service is started and the loop breaks.
      for (int i = 0; ; i++)
      {
        if (i >= localJSONArray.length())
        {
          for (int k = 0; k < localArrayList.size(); k++)
          {
            KnoxValueItem localKnoxValueItem = (KnoxValueItem)localArrayList.get(k);
            // Type "0" fills safe_license and any other type fills knox_license. A later item of
            // the same kind overwrites an earlier one, and a kind with no item stays an empty
            // string. An item without type throws here and the method returns 0.
            if (localKnoxValueItem.getType().equals("0"))
              str1 = localKnoxValueItem.getValue();
            else
              str2 = localKnoxValueItem.getValue();
          }
    
          AppLogger.debug("SamsungPushManager", "启动KNOX服务");
          Intent localIntent = new Intent(this.context, KnoxService.class);
          localIntent.putExtra("safe_license", str1);
          localIntent.putExtra("knox_license", str2);
          this.context.startService(localIntent);
    
          result = 1;
          break;
        }
    
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        KnoxValueItem localKnoxValueItem = new KnoxValueItem();
        if (!localJSONObject.isNull("value"))
          localKnoxValueItem.setValue(localJSONObject.getString("value"));
        if (!localJSONObject.isNull("type"))
          localKnoxValueItem.setType(localJSONObject.getString("type"));
        localArrayList.add(localKnoxValueItem);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      AppLogger.error("SamsungPushManager", "injectSamsungLicense method get error：" + localException.getMessage());
      
    }
    
    return result;
  }

  /**
   * profileJson is the profile JSON stored by applyKnoxPolicy. Each non-empty section undoes the
   * matching apply step.
   */
  public final void revokeKnoxPolicy(String profileJson)
  {
    // Requires knoxUtil to be set, since this method does not check it as applyKnoxPolicy does.
    KnoxProfile knoxProfile = SamsungJsonParser.parseKnoxProfile(profileJson);
    if (!TextUtils.isEmpty(knoxProfile.getSafeLicense()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(knoxProfile.getSafeLicense());
      this.knoxUtil.deleteUrlList(policyGroup.getId(), policyGroup.getApps());
    }
    if (!TextUtils.isEmpty(knoxProfile.getKnoxLicense()))
    {
      KnoxSettings knoxSettings = SamsungJsonParser.parseMailAccount(knoxProfile.getKnoxLicense());
      this.knoxUtil.deleteEmailAccount(knoxSettings);
    }
    if (!TextUtils.isEmpty(knoxProfile.getSdCardPolicy()))
      this.knoxUtil.deletePassword();
    if (!TextUtils.isEmpty(knoxProfile.getAppPolicy()))
      this.knoxUtil.grantPermissions(knoxProfile.getAppPolicy());
    if (!TextUtils.isEmpty(knoxProfile.getCertPolicy()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(knoxProfile.getCertPolicy());
      this.knoxUtil.removeFirewallRules(policyGroup.getDevices(), policyGroup.getUsers());
    }
  }


  /**
   * Reads the JSON from deviceInfo.getBluetoothMac() and returns 0 if any parse step yields null.
   * A null group or app model mid-way also returns 0 without recording history, even if earlier
   * sections were already applied. Otherwise it returns 1, and sections combine by OR, so one
   * success is enough to record.
   */
  public final int applySafePolicy(DeviceInfo deviceInfo)
  {
    int result = 0;
    
    String json = deviceInfo.getBluetoothMac();
    KnoxPolicy policyModel = SamsungJsonParser.parseSamsungConfig(json);
    if (policyModel == null)
    {
      AppLogger.debug("SamsungPushManager", "policyModel is null");
      return result;
    }
    String samsungData = policyModel.getSamsungData();
    KnoxSamsungModel samsungModel = SamsungJsonParser.parseLicenseConfig(samsungData);
    if (samsungModel == null)
    {
      AppLogger.debug("SamsungPushManager", "samsungModel is null");
      return result;
    }

    KnoxSafePolicy safeModel = SamsungJsonParser.parseDevicePolicy(samsungModel.getSafeJson());
    if (safeModel == null)
    {
      AppLogger.debug("SamsungPushManager", "safeModel is null");
      return result;
    }

    boolean success = false;
    // 安全容器限制浏览器访问
    String containerJson = safeModel.getContainerJson();
    if (!TextUtils.isEmpty(containerJson))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(containerJson);
      if (policyGroup == null)
      {
        return result;
      }
      success = this.knoxSafeUtil.setBrowserList(policyGroup.getId(), policyGroup.getApps());
    }

    // 限制KNOX安全容器内的权限
    String appControl = safeModel.getAppControl();
    if (!TextUtils.isEmpty(appControl))
    {
      success |= this.knoxSafeUtil.applyRestrictions(appControl);
    }
    String restrictionJson = safeModel.getRestrictionJson();
    if (!TextUtils.isEmpty(restrictionJson))
    {
      PushApsModel apsModel = SamsungJsonParser.parseAlertPolicy(restrictionJson);
      if (apsModel == null)
      {
        return result;
      }
      // applyAppList always returns true, so a parsed restrictionJson alone marks the policy as
      // applied.
      success |= this.applyAppList(apsModel, false);
    }

    // 设置SD卡读取加密
    String sdCardFlag = safeModel.getSdCardJson();
    if (!TextUtils.isEmpty(sdCardFlag))
    {
      // Only an sdCardFlag of 1 turns encryption on; any other value turns it off. Example:
      // {"sdCardFlag":1} gives setSdCardEncryption(true).
      boolean encrypted = SamsungJsonParser.getIntField(safeModel.getSdCardJson(), "sdCardFlag") == 1;
      success |= this.knoxSafeUtil.setSdCardEncryption(encrypted);
    }

    String firewallJson = safeModel.getFirewallJson();
    if (!TextUtils.isEmpty(firewallJson))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(firewallJson);
      if (policyGroup == null)
      {
        return result;
      }
      policyGroup.getDevices();
      policyGroup.getUsers();
      success |= this.knoxSafeUtil.setEmailList();
    }

    // 设置安全容器的密码规则
    String certJson = safeModel.getCertJson();
    if (!TextUtils.isEmpty(certJson))
    {
      KnoxRestrictions restrictions = SamsungJsonParser.parsePasswordPolicy(certJson);
      success |= this.knoxSafeUtil.setPasswordPolicy(restrictions);
    }

    // Stores safeJson under POLICY_SAFE, replacing older records of that type, for
    // revokeSafePolicy to read.
    if (success)
    {
      PolicyUtil.removeHistoryByType(this.context, deviceInfo.getUserName(), PolicyType.POLICY_SAFE.getCode());
      PolicyUtil.insertPolicyRecord(this.context, deviceInfo.getUserName(), samsungModel.getSafeJson(), PolicyType.POLICY_SAFE);
    }
    return 1;
  }

  /**
   * safeJson is the safeJson stored by applySafePolicy.
   */
  public final void revokeSafePolicy(String safeJson)
  {
    KnoxSafePolicy safeModel = SamsungJsonParser.parseDevicePolicy(safeJson);
    if (!TextUtils.isEmpty(safeModel.getContainerJson()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(safeModel.getContainerJson());
      this.knoxSafeUtil.updateBrowserList(policyGroup.getId(), policyGroup.getApps());
    }
    if (!TextUtils.isEmpty(safeModel.getAppControl()))
      this.knoxSafeUtil.clearRestrictions();
    if (!TextUtils.isEmpty(safeModel.getRestrictionJson()))
    {
      PushApsModel apsModel = SamsungJsonParser.parseAlertPolicy(safeModel.getRestrictionJson());
      // The revoke direction: list mode 0, or uninstallable true for type "4".
      applyAppList(apsModel, true);
    }
    if (!TextUtils.isEmpty(safeModel.getSdCardJson()))
    {
      boolean encrypted = SamsungJsonParser.getIntField(safeModel.getSdCardJson(), "sdCardFlag") == 1;
      // Passes the opposite of the stored flag, so a stored sdCardFlag of 1 gives
      // setSdCardEncryption(false).
      this.knoxSafeUtil.setSdCardEncryption(!encrypted);
    }
    if (!TextUtils.isEmpty(safeModel.getFirewallJson()))
    {
      KnoxPolicyGroup policyGroup = SamsungJsonParser.parseEmailPolicy(safeModel.getFirewallJson());
      policyGroup.getDevices();
      policyGroup.getUsers();
      SafeUtil.removeEmailList();
    }
  }

  /**
   * Action 0 powers off, 1 reboots, and any other value does nothing.
   */
  public final void runKnoxAction(int action)
  {
    if (action == 0)
    {
      this.knoxSafeUtil.powerOffDevice();
      return;
    }
    if (action == 1)
      this.knoxSafeUtil.rebootDevice();
  }
}
