/*
 * Checks locally stored compliance rules against the device's current state, reports each breach
 * to the server, and schedules the follow-up actions tied to it; it also turns disabled functions
 * back on once no rule still needs them off. checkLocalCompliance loads the violation records for
 * one condition id and passes those whose actions are neither in progress nor all finished to
 * processViolation. processViolation switches on the condition id to pick a check, then calls
 * reportViolation (command 3117) and runFollowUpActions, which posts each action after its delay.
 * App rules (301, 302) go through analyzeViolationByStrategy into analyzeAppCompliance, which
 * sorts user packages against blacklist and whitelist records and can post an UninstallTask.
 * analyzeRecoveredCompliance and analyzeDisabledFlags work out which functions status-3 actions
 * turned off, restore each one no active violation still covers, and set those actions to status
 * 5.
 */
package com.nq.mdm.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.activity.helper.PolicyActionRunnable;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceCommand;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.database.dao.RecordDao;
import com.nq.mdm.database.dao.RuleDao;
import com.nq.mdm.database.dao.ViolationDataSource;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.AppViolationModel;
import com.nq.mdm.model.LocalAppInstalledModel;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.push.RemoteControlHelper;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own; state carried between calls lives in the DAOs, the content provider
 * and the SharedPrefs keys "imsi", "sd_id" and "strategylastuploadtime". Most methods are static
 * synchronized and so share one class lock.
 */
public final class StrategyUtil {
    /**
     * Folds the actions into five flags; only status 3 counts. Action id 8 sets the MAM flag, 9
     * MCM, 7 MEM, 11 camera and 10 SD card, and any other id is ignored. Repeated ids just keep a
     * flag true, and an empty list gives all false. Example: actions (id 8, status 3) and (id 11,
     * status 2) yield only mamDisabled true.
     */
    private static DisabledStatus checkDisabledFlags(List<ProcessStrategyModel> psModels) {
        AppLogger.debug("StraUtil", "查询设备禁用情况，总动作数量:" + psModels.size());
        
        boolean isMamDisabled = false;
        boolean isMcmDisabled = false;
        boolean isMemDisabled = false;
        boolean isCameraDisabled = false;
        boolean isSdCardDisabled = false;
        
        for (ProcessStrategyModel s : psModels) {
            // 只查询执行成功的动作
            if (s.getProcessStatus() != 3) {
                continue;
            }
            
            int actionId = s.getProcessActionId();
            if (actionId == 8) {
                isMamDisabled = true;
            } else if (actionId == 9) {
                isMcmDisabled = true;
            } else if (actionId == 7) {
                isMemDisabled = true;
            } else if (actionId == 11) {
                isCameraDisabled = true;
            } else if (actionId == 10) {
                isSdCardDisabled = true;
            }
        }
        
        AppLogger.debug("StraUtil", "查询结果,isMamDisabled:" + isMamDisabled  
                + ",isMcmDisabled:" + isMcmDisabled 
                + ",isMemDisabled:" + isMemDisabled 
                + ",isCameraDisabled:" + isCameraDisabled);
        
        DisabledStatus status = new DisabledStatus(isMamDisabled, isMcmDisabled, isMemDisabled, isCameraDisabled, isSdCardDisabled);
        return status;
    }
    
    /**
     * Builds the list of package names that analyzeAppStrategy and analyzeViolationByStrategy
     * check against app rules. Flag 0 asks the package manager for no extra package details.
     */
    public static ArrayList<String> getUserPackageNames(Context ctx) {
    	ArrayList<String> result = new ArrayList<String>();
    	PackageManager pm = ctx.getPackageManager();
    	List<PackageInfo> installedApps = pm.getInstalledPackages(0);
    	for(PackageInfo pkg : installedApps)
    	{
    		// A package is dropped only when its applicationInfo exists and carries FLAG_SYSTEM; a
    		// package whose applicationInfo is null stays in the list.
    		if(pkg.applicationInfo != null && 
    				(pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
    			continue;
    		result.add(pkg.packageName);
    	}
    	
    	return result;
    }
    
    /**
     * Synchronized, so a second caller waits until this pass has finished. The violation and
     * action DAOs are opened at the start and closed only after the loop.
     */
    public static synchronized void checkLocalCompliance(Context ctx, int conditionId) {
        AppLogger.debug("StraUtil", "检查本地所有合规:" + conditionId);
        ViolationDataSource vDao = null;
        EventDao psDao = null;
        
        vDao = DaoProvider.getViolationDao(ctx);
        psDao = DaoProvider.getProcessStrategyDao(ctx);
        List<ViolationModel> violationList = vDao.findByConditionId(conditionId);
        
        AppLogger.debug("StraUtil", "合规数量：" + violationList.size());
        for (ViolationModel vModel : violationList) {
            AppLogger.debug("StraUtil", "检查合规：" + vModel.getViolationId());
            boolean isActionRunning = false;
            boolean isActionDone = true;
            // The violation id doubles as the key for its action list; a null list means the
            // violation has no actions and is skipped.
            List<ProcessStrategyModel> psModels = psDao.findByType(vModel.getViolationId());
            
            if (psModels == null) {
                AppLogger.debug("StraUtil", "没有找到对应的处理动作，执行下一条");
                continue;
            }
            
            // Decides from the action statuses. Any status 2 stops the scan and skips the
            // violation. If any action is not status 3, the violation is evaluated. Examples: [3,
            // 1] is evaluated, [3, 3] is skipped, and an empty list is skipped too, because
            // isActionDone stays true.
            for (ProcessStrategyModel psModel : psModels) {
                if (psModel.getProcessStatus() == 2) {
                    isActionRunning = true;
                    break;
                }
                
                if (psModel.getProcessStatus() != 3) {
                    isActionDone = false;
                }
            }
            
            if (isActionRunning) {
                AppLogger.debug("StraUtil", "该合规处理动作正在执行，取消本次执行");
                continue;
            }
            
            if (isActionDone) {
                AppLogger.debug("StraUtil", "该合规处理动作已经执行结束，取消本次执行");
                continue;
            }
            
            AppLogger.debug("StraUtil", "开始判断该合规满足情况");
            processViolation(ctx, vModel, psModels);
        }
        
        vDao.close();
        psDao.close();
    }
    
    /**
     * Each condition id selects one check. Only a positive result reports the violation and
     * schedules its actions. Condition 201 hands the follow-ups a null value, 303 hands them the
     * missing package name, and the other checks hand them an empty string. Ids 301 and 302
     * delegate both the check and the reporting to analyzeAppCompliance. Any other id does
     * nothing.
     */
    public static void processViolation(Context ctx, ViolationModel vModel, List<ProcessStrategyModel> psModels) {
    	AppLogger.debug("StraUtil", "开始进行合规判断:" + vModel);
        switch (vModel.getConditionId()) {
            case 102:
                if (isRootViolation()) {
                    AppLogger.debug("StraUtil", "Root违规");
                    reportViolation(ctx, vModel, "");
                    runFollowUpActions(ctx, vModel, psModels, "");
                }
                break;
            case 103:
            	if (isDataEncryptionViolated(ctx)) {
                    AppLogger.debug("StraUtil", "数据加密违规");
                    reportViolation(ctx, vModel, "");
                    runFollowUpActions(ctx, vModel, psModels, "");
                }
            	break;
            case 101:
                if (isSystemVersionOutdated(vModel)) {
                    AppLogger.debug("StraUtil", "系统版本违规");
                    reportViolation(ctx, vModel, "");
                    runFollowUpActions(ctx, vModel, psModels, "");
                }
                break;
            case 201:
                if (isNotYetReported(ctx, vModel)) {
                	AppLogger.debug("StraUtil", "策略违规,进行上报,并执行后续动作"); 
                    reportViolation(ctx, vModel, "");
                    runFollowUpActions(ctx, vModel, psModels, null);
                }
                break;
            case 303:
                String pkgName = vModel.getConditionValue();
                // An empty or null package name counts as not installed here, so such a rule
                // always reports.
                if (!isPackageInstalled(ctx, pkgName)) {
                    AppLogger.debug("StraUtil", "必装违规策略："+pkgName); 
                    reportViolation(ctx, vModel, pkgName);
                    runFollowUpActions(ctx, vModel, psModels, pkgName);
                }
                break;                
            case 104:
            	// The saved IMSI is read before the check and overwritten after it, whatever the
            	// result. One SIM change therefore triggers once, and later runs compare against
            	// the new value.
            	SharedPrefs sharePrefs = SharedPrefs.getInstance();
            	sharePrefs.init(ctx);
            	String oldImsi = sharePrefs.getString("imsi");
            	String newImsi = DeviceUtil.getImsi(ctx);
            	AppSettings.getInstance(ctx);
            	if (AppSettings.isStringChanged(oldImsi, newImsi)) {
            		AppLogger.debug("StraUtil", "SIM卡变化，执行后续动作");
            		reportViolation(ctx, vModel, "");
            		runFollowUpActions(ctx, vModel, psModels, "");
                }
            	sharePrefs.putString("imsi", newImsi);
            	break;
            case 105:
            	SharedPrefs sps = SharedPrefs.getInstance();
            	sps.init(ctx);
            	String oldSdId = sps.getString("sd_id");
            	// Same pattern as the SIM check, using the SD card CID saved under "sd_id".
            	String newSdId = DeviceUtil.getSdCardCid();
            	AppSettings.getInstance(ctx);
            	if (AppSettings.isStringChanged(oldSdId, newSdId)) {
            		AppLogger.debug("StraUtil", "SD卡变化，执行后续动作");
            		reportViolation(ctx, vModel, "");
            		runFollowUpActions(ctx, vModel, psModels, "");
                }
            	
            	sps.putString("sd_id", newSdId);
                break;
            case 106:
            	if (isUploadIntervalElapsed(ctx, vModel)) {
            		reportViolation(ctx, vModel, "");
            		runFollowUpActions(ctx, vModel, psModels, "");
                }
            	break;
            case 301:
            	// Strategy type 2 is passed for condition 301 and type 1 for 302. psModels is
            	// non-null, so analyzeAppCompliance reports and schedules actions itself rather
            	// than returning a verdict.
            	analyzeViolationByStrategy(ctx, vModel, psModels, 2);
                break;
            case 302:
            	analyzeViolationByStrategy(ctx, vModel, psModels, 1);
                break;
            default:
                break;
        }
    }
    
    /**
     * True only when DeviceUtil.getRootFlag() returns exactly 1; any other value counts as
     * compliant.
     */
    private static boolean isRootViolation() {
        boolean result = DeviceUtil.getRootFlag() == 1;
        AppLogger.debug("StraUtil", "ROOT违规判断结果：" + result);
        return result;
    }
    
    private static boolean isDataEncryptionViolated(Context ctx) {
    	boolean result = false;
    	// getStorageEncryptionStatus exists only from API level 11, so on older devices this check
    	// never reports a violation.
    	if (android.os.Build.VERSION.SDK_INT >= 11) {
    		DevicePolicyManager mDPM = (DevicePolicyManager)ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        	ComponentName mAdminName = new ComponentName(ctx, DeviceManagerReceiver.class);
        	boolean isAdminActive = mDPM.isAdminActive(mAdminName);
        	// If this app's device admin component is inactive, the code counts a violation
        	// without reading the encryption status.
        	if (!isAdminActive) {
        		result = true;
        	} else {
        		int dpmStatus =  mDPM.getStorageEncryptionStatus();
        		// Only ACTIVE and ACTIVATING count as compliant; INACTIVE, UNSUPPORTED and any
        		// other status are violations.
        		if (dpmStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING
        				|| dpmStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
        			result = false;
        		} else {
        			result = true;
        		}
        	}
        	
        	AppLogger.debug("StraUtil", "违规判断结果:" + result);
    	} else {
    		AppLogger.debug("StraUtil", "系统版本不支持数据加密，不做违规处理");
    		result = false;
    	}
    	
    	return result;
    }
    
    private static boolean isSystemVersionOutdated(ViolationModel vModel) {
        // 设置获取到的最小版本号
        String mExpectOsVersion = vModel.getConditionValue();
        String mOsVersion = Build.VERSION.RELEASE;
        AppLogger.debug("StraUtil", "要求最低版本：" + mExpectOsVersion + ",本机版本：" + mOsVersion);
        
        // 本机版本有可能会有非数字符号，先过滤掉
        StringBuffer filteredVersion = new StringBuffer();
        // Keeps the leading run of digits and dots and stops at the first other character.
        // Example: "4.4W" becomes "4.4" and "5.1.1" stays whole; a release string that starts with
        // a letter gives an empty string.
        for(int i=0;i<mOsVersion.length();++i) {
        	char c = mOsVersion.charAt(i);
        	if (Character.isDigit(c) || c == '.') {
        		filteredVersion.append(c);
        	} else {
        		break;
        	}
        }
        
        boolean result = false;
        // A violation is flagged only when compareVersion returns exactly -1; every other return
        // value counts as compliant.
        if (DeviceUtil.compareVersion(filteredVersion.toString(), mExpectOsVersion) == -1) {
            result = true;
        }
        AppLogger.debug("StraUtil", "版本判断结果：" + result);
        return result;
    }

    /**
     * Unlike processViolation, this only returns a verdict: it reports nothing and schedules
     * nothing. isDisableActionPending uses it to decide whether a disabling action is still
     * justified.
     */
    public final static synchronized boolean isViolationActive(Context ctx, ViolationModel vModel) {
    	ViolationDataSource vDao = null;
        boolean result = false;
        try {
        	vDao = DaoProvider.getViolationDao(ctx);
	        // 本地没有该违规记录时，视为不违规
	        if (vDao != null) {
	            // With no stored record for this process strategy id and violation id, or one
	            // whose id is 0 or less, the method returns false at once. If the DAO throws, the
	            // exception is printed and the condition is still evaluated below.
	            ViolationModel fm = vDao.findByProcessStrategyAndViolation(vModel.getProcessStrategyId(), vModel.getViolationId());
	            if (fm == null || fm.getViolationId() <= 0) {
	                return false;
	            }
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(vDao != null)
        		vDao.close();
        }
        
        switch (vModel.getConditionId()) {
            case 102:
            	result = isRootViolation();
                break;
            case 103:
            	result = isDataEncryptionViolated(ctx);
            	break;
            case 101:
            	result = isSystemVersionOutdated(vModel);
                break;
            case 201:
            	result = isNotYetReported(ctx, vModel);
            	break;
            // SIM (104) and SD card (105) rules stay active once recorded, so the functions they
            // disabled are never restored through this path.
            case 104:
            	result = true;
                break;
            case 105:
            	result = true;
                break;
            case 106:
            	result = isUploadIntervalElapsed(ctx, vModel);
            	break;
        	case 301:
        		// Passing null actions puts analyzeAppCompliance into check-only mode, which
        		// returns true if any blacklist or whitelist breach is found.
        		result = analyzeViolationByStrategy(ctx, vModel, null, 2);
        		break;
        	case 302:
        		result = analyzeViolationByStrategy(ctx, vModel, null, 1);
        		break;
        	case 303:
        		result = !isPackageInstalled(ctx, vModel.getConditionValue());
        		break;
        	default:
            	break;
        }
        
        return result;
    }
    
    /**
     * Does nothing for a null or empty list; null entries are skipped. The actions are handed to
     * PolicyActionRunnable, which this class does not show running.
     */
    private static synchronized void runFollowUpActions(Context ctx, ViolationModel vModel
    		, List<ProcessStrategyModel> psModels, String violationValue) {
        if (psModels != null && psModels.size() > 0) {
            // The handler is bound to the main looper, so every posted action runs on the main
            // thread whichever thread calls this.
            Handler handler = new Handler(ctx.getMainLooper());
            for (ProcessStrategyModel psModel : psModels) {
            	if (psModel != null) {
            		AppLogger.debug("StraUtil", "计划执行后续动作:" + psModel);
            		
            		EventDao psDao = DaoProvider.getProcessStrategyDao(ctx);
            		// Setting status 2 before posting makes checkLocalCompliance skip this
            		// violation while the action waits. Delays are minutes turned into
            		// milliseconds: a delay of 5 posts after 5 * 60 * 1000 = 300000 ms, and 0
            		// posts at once.
            		psDao.update(psModel.getId(), 2);
            		psDao.close();

                    // 按动作的延迟时间（分钟）安排执行
                    handler.postDelayed(new PolicyActionRunnable(ctx, vModel, psModel, violationValue, psModel.getProcessDelayTime())
                    	, psModel.getProcessDelayTime() * 60 * 1000);
            	}
            	
            }
        }
    }

    /**
     * Uses the caller's action list rather than every stored action, so only the flags found in
     * that list are candidates for restoring.
     */
    public static final void analyzeDisabledFlags(Context ctx, List<ProcessStrategyModel> psModels) {
    	DisabledStatus disabledStatus = checkDisabledFlags(psModels);
    	reenableDisabledFunctions(ctx, disabledStatus);
    }
    
    /**
     * Acts only when a non-empty "mem_follow_number" is saved and the saved "mem_pkg_name" equals
     * pkgName. It then builds one AppInfo from the saved URL and version and passes it to
     * PushExeUtil.handlePushApps. Returns whether that hand-off happened.
     */
    public static boolean installMemPackage(Context ctx, String pkgName) {
    	SharedPrefs sps = SharedPrefs.getInstance();
    	sps.init(ctx);
		if(!TextUtils.isEmpty(sps.getString("mem_follow_number")) && sps.getString("mem_pkg_name").equals(pkgName)){
			String url = sps.getString("mem_pkg_url");
			PushCommandManager.getInstance(ctx);
			AppInfo ai = new AppInfo();
			ai.packageName = pkgName;
			ai.url = url;
			ai.version = sps.getString("mem_pkg_version");
			PushExeUtil.handlePushApps(ctx, new AppInfo[]{ai});
			
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Returns null for a null or empty strategy list, and also when any lookup throws. Otherwise
     * it returns the package names from every strategy's app records in one flat list, duplicates
     * included.
     */
    private static synchronized List<String> collectPackageNames(Context ctx, List<AppStrategyModel> asModels) {
        if (asModels == null || asModels.size() == 0) {
            return null;
        }
        
        RecordDao rDao = DaoProvider.getAppInfoDao(ctx);
        List<String> appStraPkgNameList = new ArrayList<String>();
        try {
            for (AppStrategyModel model : asModels) {
                List<AppViolationModel> appViolationModels = rDao.findByKind(model.getId());
                if (appViolationModels != null) {
                    for (AppViolationModel appViolationModel : appViolationModels) {
                        appStraPkgNameList.add(appViolationModel.getPkgName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appStraPkgNameList = null;
        } finally {
        	if (rDao != null) {
        		rDao.close();
        	}
        }
        return appStraPkgNameList;
    }

    /**
     * Sets status 5 on every stored action with this action id, whatever its current status and
     * whichever violation it belongs to.
     */
    private static synchronized void markActionsRolledBack(Context ctx, int actionId) {
        AppLogger.debug("StraUtil", "将已执行的动作修改为已回滚状态,actionId:" + actionId);
        EventDao psDao = DaoProvider.getProcessStrategyDao(ctx);
        List<ProcessStrategyModel> models = psDao.findAll();
        for (ProcessStrategyModel model : models) {
            if (model.getProcessActionId() == actionId) {
                psDao.update(model.getId(), 5);
            }
        }
        
        psDao.close();
    }
    
    /**
     * Nothing in this method updates the saved time once it exists, so the interval is measured
     * from whenever that value was last written.
     */
    private static boolean isUploadIntervalElapsed(Context ctx, ViolationModel vModel) {
    	AppLogger.debug("StraUtil", "开始判断策略未更新");
        SharedPrefs sps = SharedPrefs.getInstance();
        sps.init(ctx);
        boolean isViolated = false;
        // 如果本地参数未保存，需要记录一条参数，以备下次检测
        String lastUpdateTime = sps.getString("strategylastuploadtime");
        AppLogger.debug("StraUtil", "上次更新时间：" + lastUpdateTime);
        
        // On the first call no time is saved, so the current time is stored and no violation is
        // reported. Only later calls compare.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
        	AppLogger.debug("StraUtil", "上次更新时间：" + lastUpdateTime);
            long diff = DateUtil.millisSince(lastUpdateTime);
        	AppLogger.debug("StraUtil", "时间间隔为：" + diff);
            
            String conVal = vModel.getConditionValue();
            long limit = 0;
            if (!TextUtils.isEmpty(conVal)) {
            	// 策略中设置的是小时
            	limit = Integer.valueOf(conVal) * 60L * 60 * 1000;
            }
        	
        	AppLogger.debug("StraUtil", "合规中时间限制为：" + limit);
            
            // Example: a condition value of "24" gives 24 * 3600000 = 86400000 ms, so a violation
            // needs more than a full day since the saved time; exactly equal is compliant.
            if (diff > limit) {
                isViolated = true;
            }
        } else {
            sps.putString("strategylastuploadtime", DateUtil.nowText());
        }
        
        return isViolated;
    }
    
    /**
     * The rule's condition value is matched against FLOW_NUM in the policy-info provider.
     */
    private static final boolean isNotYetReported(Context ctx, ViolationModel vModel) {
    	String flowNumber = vModel.getConditionValue();
    	
    	Cursor cursor = ctx.getContentResolver().query(ProviderUris.policyInfoUri
					, new String[] {"_id"}, "FLOW_NUM=?"
					, new String[] {flowNumber}
					, null);
		boolean isNotYetReported = true;
		// A violation means no row matched; a null cursor also counts as no row, so the result is
		// true.
		if (cursor != null && cursor.getCount() != 0) {
			isNotYetReported = false;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		AppLogger.debug("StraUtil", "策略违规判断结果为:" + isNotYetReported);
		return isNotYetReported;
    }
    
    /**
     * The condition value must parse as an integer strategy number. A parse failure is caught and
     * printed, and the method returns false.
     */
    private static synchronized boolean analyzeViolationByStrategy(Context ctx, ViolationModel vModel, 
    		List<ProcessStrategyModel> psModels, int straType) {
    	boolean result = false;
        AppStrategyModel appStra = null;
        RuleDao straDao = null;
        RecordDao rDao = null;
        try {
            straDao = DaoProvider.getStrategyDao(ctx);
            rDao = DaoProvider.getAppInfoDao(ctx);
            
            if (straDao == null || rDao == null) {
                return false;
            }
            
            // Looks up the strategy by number and straType: type 2 for condition 301 and type 1
            // for 302.
            appStra = straDao.find(Integer.parseInt(vModel.getConditionValue()), straType);
            if (appStra == null) {
                return false;
            }
            
            // No strategy, a strategy id of 0 or less, or a strategy with no app records returns
            // false. The finally block still closes both DAOs on these early returns.
            if (appStra.getId() <=0 ) {
            	return false;
            }
            
            List<String> appStraPkgNameList = new ArrayList<String>();
            List<AppViolationModel> appViolationModels = rDao.findByKind(appStra.getId());
            if (appViolationModels == null || appViolationModels.size() <=0 ) {
            	return false;
            }
            
            for (AppViolationModel appViolationModel : appViolationModels) {
                appStraPkgNameList.add(appViolationModel.getPkgName());
            }
            
            // Checks every non-system package on the device against this one strategy's package
            // list. The result is meaningful only when psModels is null, because in report mode
            // analyzeAppCompliance returns false.
            result = analyzeAppCompliance(ctx, appStra, appStraPkgNameList, getUserPackageNames(ctx), vModel, psModels);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (straDao != null) {
        		straDao.close();
        	}
        	
        	if (rDao != null) {
        		rDao.close();
        	}
        }
        
        return result;
    }
    
    /**
     * A null or empty name returns false without asking the package manager.
     */
    private static boolean isPackageInstalled(Context ctx, String pkgName) {
        boolean isInstalled = false;
        
        if ((pkgName != null) && (!"".equals(pkgName))) {
            try {
                // getApplicationInfo throws NameNotFoundException for unknown packages.
                // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept
                // their data, and those count as installed.
                ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                isInstalled = true;
            } catch (Exception e) {
                isInstalled = false;
            }
            return isInstalled;
        }
        
        return isInstalled;
    }
    
    /**
     * Reads every stored action, not just those of one violation, so the flags cover all rules.
     */
    public synchronized static DisabledStatus getDisabledStatus(Context ctx) {
		// 获取所有处理动作，并判断哪些功能被禁用
        EventDao psDao = DaoProvider.getProcessStrategyDao(ctx);
        List<ProcessStrategyModel> psModels = psDao.findAll();
        psDao.close();
        
        return checkDisabledFlags(psModels);
    }
    
    /**
     * Reports one violation for each app record and each matching rule. Each report carries that
     * app's package name as its value and schedules that rule's actions.
     */
    private static synchronized void checkLocalStrategies(Context ctx, List<AppViolationModel> asModels, int straType) {
    	ViolationDataSource vDao = null;
    	EventDao psDao = null;
        try {
        	vDao = DaoProvider.getViolationDao(ctx);
        	psDao = DaoProvider.getProcessStrategyDao(ctx);
        	
        	if (vDao == null || psDao == null) {
        		return;
        	}
        	
            for (int j=0;j<asModels.size();j++) {
            	AppViolationModel violationModel = asModels.get(j);
            	// Rules are matched by the app record's strategy number and the condition id given
            	// in straType, for example 301.
            	List<ViolationModel> violationModels = vDao.findByConditionValueAndId(violationModel.getStrategyNo(), straType);
            	for (ViolationModel vModel: violationModels) {
            		reportViolation(ctx, vModel, violationModel.getPkgName());
                    runFollowUpActions(ctx, vModel, psDao.findByType(vModel.getViolationId()), violationModel.getPkgName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (vDao != null) {
        		vDao.close();
        	}
        	
        	if (psDao != null) {
        		psDao.close();
        	}
        }
    }
    
    /**
     * Every field is sent as a string, and the caller's value goes out as "ViolationValue". No
     * callback is passed, so nothing here handles the server's reply.
     */
    private static void reportViolation(Context ctx, ViolationModel vModel, String violationVal) {
        AppLogger.debug("StraUtil", "上报违规信息");
        AccountProcessor accountProcessor = new AccountProcessor(ctx);
        RequestData dataModel = MdmUtils.createOrderParams(ctx, 3117);
        ContentValues values = dataModel.values;
        values.put("VioliationId", String.valueOf(vModel.getViolationId()));
        values.put("ConditionType", String.valueOf(vModel.getConditionType()));
        values.put("ConditionId", String.valueOf(vModel.getConditionId()));
        values.put("ConditionValue", vModel.getConditionValue());
        values.put("ProcessStrategyId", String.valueOf(vModel.getProcessStrategyId()));
        values.put("ViolationValue", violationVal);
        accountProcessor.sendCommand(3117, dataModel, null);
    }
    
    /**
     * Each set flag is handled on its own. The function is restored only if isDisableActionPending
     * finds no status-3 action of that id whose violation is still active. After restoring, all
     * actions with that id are set to status 5, so the next scan no longer sees them as disabling.
     */
    private static void reenableDisabledFunctions(Context ctx, DisabledStatus status) {
    	boolean isMamDisabled = status.mamDisabled;
    	boolean isMcmDisabled = status.mcmDisabled;
    	boolean isMemDisabled = status.memDisabled;
    	boolean isCameraDisabled = status.cameraDisabled;
    	boolean isSdCardDisabled = status.sdCardDisabled;
    	
        if (isMamDisabled) {
            AppLogger.debug("StraUtil", "MAM被禁用，开始判断当前所有合规策略，看是否需要启用。");
            
            // 根据disable status得到结果，剩下的要看是否还有违规，如果有违规，则不做启用动作
            if (!isDisableActionPending(ctx, 8)) {
                AppLogger.debug("StraUtil", "当前合规策略没有禁用MAM，准备启用。");
                ctx.sendBroadcast(new Intent("com.nq.mdm.broadcast.enablemam"));
                markActionsRolledBack(ctx, 8);
            } else {
                AppLogger.debug("StraUtil", "当前合规策略也禁用了MAM，不进行启用。");
            }
        }
        
        if (isMcmDisabled) {
            AppLogger.debug("StraUtil", "MCM被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!isDisableActionPending(ctx, 9)) {
                AppLogger.debug("StraUtil", "当前合规策略没有禁用MCM，准备启用。");
                RemoteControlHelper rcUtil = RemoteControlHelper.getInstance(ctx);
                rcUtil.bindMcmService("", DeviceCommand.ENABLE.getCode());
                markActionsRolledBack(ctx, 9);
            } else {
                AppLogger.debug("StraUtil", "当前合规策略也禁用了MCM，不进行启用。");
            }
        }
        
        if (isMemDisabled) {
            AppLogger.debug("StraUtil", "MEM被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!isDisableActionPending(ctx, 7)) {
                AppLogger.debug("StraUtil", "当前合规策略没有禁用MEM，准备启用。");
                RemoteControlHelper rcUtil = RemoteControlHelper.getInstance(ctx);
                rcUtil.bindExternalService("", DeviceCommand.ENABLE.getCode());
                markActionsRolledBack(ctx, 7);
            } else {
                AppLogger.debug("StraUtil", "当前合规策略也禁用了MEM，不进行启用。");
            }
        }
        
        if (isCameraDisabled) {
            AppLogger.debug("StraUtil", "相机被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!isDisableActionPending(ctx, 11)) {
                AppLogger.debug("StraUtil", "当前合规策略没有禁用相机");
                
                // 如果真正没有禁用相机，再检查一下策略表是否禁用了相机，如果是，就不进行恢复
                AppLogger.debug("StraUtil", "开始判断本地策略中是否有禁用相机...");
                Cursor cursor = ctx.getContentResolver().query(ProviderUris.policyHistoryUri,
                    new String[] {"DATA"},
                    "TYPE=?",
                    new String[]{Integer.toString(PolicyType.POLICY_RESTRICTION.getCode())}, null);
                
                // The camera needs one more check. Any stored restriction policy whose DATA JSON
                // has disableCamera equal to 1 sets this flag, which keeps the camera disabled
                // even when no compliance rule requires it.
                boolean isCameraEnabled = false;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int camStatus = PushJsonUtil.getJsonInt(cursor.getString(0), "disableCamera");
						if (camStatus == 1) {
							isCameraEnabled = true;
							break;
						}
					}
					cursor.close();
				}

				AppLogger.debug("StraUtil", "策略查询结果：" + isCameraEnabled);
				if (!isCameraEnabled) {
					AppLogger.debug("StraUtil", "策略中没有禁用相机信息，进行恢复");
					DeviceAdminHelper.getInstance(ctx).setCameraDisabled(false);
					markActionsRolledBack(ctx, 11);
				} else {
					AppLogger.debug("StraUtil", "策略中有禁用相机信息，不进行恢复");
				}
            } else {
                AppLogger.debug("StraUtil", "当前合规策略也禁用了相机，不进行启用。");
            }
        }
        
        if(isSdCardDisabled){
			AppLogger.debug("StraUtil", "SD卡被禁用，开始判断当前合规策略，看是否需要启用。");
			if (!isDisableActionPending(ctx, 10)) {
				AppLogger.debug("StraUtil", "当前合规策略没有禁用SD卡，准备启用。");
				PushExeUtil.disableSdCard(ctx, false);
				markActionsRolledBack(ctx, 10);
			} else {
				AppLogger.debug("StraUtil", "当前合规策略也禁用了SD卡，不进行启用。");
			}    	
        }
    }
    
    public static void analyzeRecoveredCompliance(Context ctx) {
        AppLogger.debug("StraUtil", "开始分析违规恢复为合规的情况");
        reenableDisabledFunctions(ctx, getDisabledStatus(ctx));
    }
    
    /**
     * Scans all violations, reopening its own DAOs, and stops at the first action with this action
     * id and status 3 whose violation isViolationActive still reports. Actions of the same id in
     * other statuses are ignored. Example: a status-3 action 8 tied to a root rule on a
     * still-rooted device returns true, so MAM stays disabled.
     */
    private static final synchronized boolean isDisableActionPending(Context ctx, int disabledType) {
        boolean isPendingExecuting = false;
        ViolationDataSource vDao = null;
        vDao = DaoProvider.getViolationDao(ctx);
        EventDao psDao = DaoProvider.getProcessStrategyDao(ctx);
        List<ViolationModel> vModels = vDao.findAll();
        AppLogger.debug("StraUtil", "所有合规数量：" + vModels.size());
        for (ViolationModel vModel : vModels) {
            AppLogger.debug("StraUtil", "检查合规：" + vModel.getViolationId());
            
            // 这个违规动作对应的处理动作
            List<ProcessStrategyModel> psModels = psDao.findByType(vModel.getViolationId());
            if (psModels == null) {
                continue;
            }
            for (ProcessStrategyModel psModel : psModels) {
            	
            	AppLogger.debug("StraUtil", "检查处理动作："
            			+ psModel.getProcessActionId() + "," 
            			+ psModel.getProcessStatus());
                
                if (psModel.getProcessActionId() != disabledType) {
                    continue;
                }
                
                // Each check calls isViolationActive, which opens the violation DAO again and may
                // scan installed packages for app rules.
                if (psModel.getProcessStatus() == 3) {
                    boolean isViolated = isViolationActive(ctx, vModel);
                    if (!isViolated) {
                        AppLogger.debug("StraUtil", "该禁用动作已执行，但设备已不违规，继续查询。");
                        continue;
                    } else {
                        AppLogger.debug("StraUtil", "该禁用动作已执行，且设备仍然违规，跳出，不恢复该禁用。");
                        isPendingExecuting = true;
                        break;
                    }
                }
            }
            
            if (isPendingExecuting) {
                break;
            }
        }
        
        vDao.close();
        psDao.close();
        return isPendingExecuting;
    }
    
    /**
     * Any exception is printed and swallowed, so callers never see a failure.
     */
    public static void analyzeOutOfRuleApps(Context ctx) {
		AppLogger.debug("StraUtil", "begin analysis apps which is out of rules");
		try {
			List<AppStrategyModel> asModels = getAppStrategies(ctx);
			if (asModels == null || asModels.size() == 0) {
				return;
			}
			
			// The package list joins the app records of every strategy; an empty result ends the
			// analysis before any package is checked.
			List<String> appStraPkgNameList = collectPackageNames(ctx, asModels);
			if (appStraPkgNameList == null || appStraPkgNameList.size() == 0) {
				return;
			}

			// 分析策略里所有的App，进行批量处理，只有黑名单是指定策略的
			for (AppStrategyModel model : asModels) {
				// Each strategy is checked against the combined package list, not only its own
				// packages.
				analyzeAppStrategy(ctx, model, appStraPkgNameList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns null when the DAO is unavailable or findAll throws; the DAO is closed in either
     * case.
     */
    private static synchronized List<AppStrategyModel> getAppStrategies(Context ctx) {
        List<AppStrategyModel> asModels = null;
        RuleDao straDao = DaoProvider.getStrategyDao(ctx);
        
        try {
            if (straDao == null) {
                AppLogger.debug("StraUtil", "IAppStraDAO is null,end analysis");
                return asModels;
            }
            
            asModels = straDao.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (straDao != null) {
        		straDao.close();
        	}
        }
        
        return asModels;
    }
    
    /**
     * Returns true if any argument is unusable: an id of 0 or less, or an empty or null string.
     * Example: (5, "x", "t", 0) is invalid because the violation id is 0.
     */
    public static boolean isInvalidArgs(int processStrategyId, String violationValue
    		, String violationTime, long violationId) {
    	if (processStrategyId <= 0 || TextUtils.isEmpty(violationValue) 
				|| TextUtils.isEmpty(violationTime) || violationId <= 0) {
			return true;
		}
    	
    	return false;
    }

    /**
     * The mode comes from the last two arguments. A non-null violation with null actions only
     * checks. A non-null violation with actions reports and schedules. A null violation is the
     * batch mode used by analyzeAppStrategy. Both report mode and batch mode collect offending
     * packages for uninstalling. The type stays -1 unless the strategy exists and its number is
     * above 0.
     */
    public synchronized static boolean analyzeAppCompliance(Context ctx, AppStrategyModel appStra, List<String> appStraPkgNameList
    		, List<String> checkPkgList, ViolationModel vModel, List<ProcessStrategyModel> psModels) {
        AppLogger.debug("StraUtil", "分析应用合规：appStra=" + appStra + ",appStraPkgNameList=" + appStraPkgNameList + ",checkPkgNameList="
        		+ checkPkgList + ",violation=" + vModel + ",prcStraList=" + psModels);
        
        boolean result = false;
        
        List<AppViolationModel> blackViolations = new ArrayList<AppViolationModel>();
        List<AppViolationModel> whiteViolations = new ArrayList<AppViolationModel>();
        List<String> violationNames = new ArrayList<String>();
        
        RuleDao bDao = null;
        RecordDao cDao = null;
        LocalDataManager localDataManager = LocalDataManager.getInstance(ctx);
        
        boolean isNeedAnalyseAppStrategy = false;
        
        // 只判断是否违规，不执行后续动作
        if (vModel != null && psModels == null) {
        	isNeedAnalyseAppStrategy = true;
        }
        
	    try {
	        bDao = DaoProvider.getStrategyDao(ctx);
	        cDao = DaoProvider.getAppInfoDao(ctx);
	        
	        if (bDao == null || cDao == null) {
	            return false;
	        }
	        
	        int type = -1;
	        if (appStra != null && appStra.getStraNo() > 0) {
	        	type = appStra.getStraType();
	        }
	
	        AppLogger.debug("StraUtil", "应用违规分析类型：" + type);
	        List<String> violationAppPkgList = new ArrayList<String>();
	        
	        List<LocalAppInstalledModel> localInstallModels = localDataManager.getAll();
	        for (String checkPkgName : checkPkgList) {
	        	
	        	// Any package whose name contains "com.nq" anywhere is never checked, so it can
	        	// never count as a violation.
	        	if (checkPkgName.contains("com.nq"))
	        		continue;
	        	
	        	// 分析指定策略，只有指定策略情况下，才只管黑名单
	        	if((appStraPkgNameList != null)
	        			&& (type == 2) 
	        			&& !appStraPkgNameList.contains(checkPkgName)) {
	        		// For strategy type 2, a package missing from the strategy package list is
	        		// skipped. Example: with the list ["a.b"], the package "c.d" is not checked at
	        		// all.
	        		continue;
	        	}
	        	
	            boolean isAppNameLegal = false;
	            // 所有策略都需要排除默认应用
	            for (LocalAppInstalledModel localInstallModel: localInstallModels) {
	            	// Packages recorded by LocalDataManager are exempt under every strategy type.
	            	if (localInstallModel.getPkgName().equals(checkPkgName)) {
	            		isAppNameLegal = true;
	            		break;
	            	}
	            }
	            
	            if (isAppNameLegal) {
	            	continue;
	            }
	            
	            // Records fetched with type 2 are handled as blacklist entries. Type 1 ignores
	            // them, type 2 keeps only those whose strategy number equals the current
	            // strategy's, and any other type keeps them all.
	            List<AppViolationModel> violationModels = cDao.findByUrlIdAndType(checkPkgName, 2);
	            if (violationModels != null && violationModels.size() > 0) {
	            	if (type == 1) {
	            		// 白名单策略不处理黑名单应用
	                } else if (type == 2) {
	                	for (AppViolationModel violationModel : violationModels) {
	                        // 黑名单判断策略是否相等
	                        if (violationModel.getStrategyNo() == appStra.getStraNo()) {
	                            blackViolations.add(violationModel);
	                            if (!isNeedAnalyseAppStrategy) {
	                            	violationAppPkgList.add(checkPkgName);
	                            }
	                        }
	                    }
	                } else {
	                	for (AppViolationModel violationModel : violationModels) {
	                        blackViolations.add(violationModel);
	                	}
	                	if (!isNeedAnalyseAppStrategy) {
	                		violationAppPkgList.add(checkPkgName);
	                	}
	                }
	            } else {
	            	// 不在黑名单中，检查白名单
	            	int affects = cDao.count();
	            	AppLogger.debug("StraUtil", "白名单个数：" + affects);
	            	if (affects == 0) {
	            		AppLogger.debug("StraUtil", "没有白名单，跳出");
	        			continue;
	        		} else {
	                    // 判断全局白名单是否有包名
	                    whiteViolations = cDao.findByUrlIdAndType(checkPkgName, 1);
	                    if (type == 2) {
	                    	// 黑名单策略不做分析
	                    } else {
	                    	// Under any type except 2, a package with no type-1 record counts as a
	                    	// whitelist breach.
	                    	if (whiteViolations == null || whiteViolations.size() <= 0) {
	                    		if (type != 2) {
	                    			violationNames.add(checkPkgName);
	                    			if (!isNeedAnalyseAppStrategy) {
	                    				violationAppPkgList.add(checkPkgName);
	                    			}
	                    		}
	                        }
	                    }
	        		}
	            }
	        }
	        
	        // The uninstall runs 2000 ms later on the main thread, after the DAOs in the finally
	        // block have been closed.
	        if (violationAppPkgList.size() > 0 && violationAppPkgList.size() != 0) {
	            // 对违规应用进行卸载操作
	            Handler handler = new Handler(ctx.getMainLooper());
	            UninstallTask uninstallTask = new UninstallTask(ctx, violationAppPkgList);
	            handler.postDelayed(uninstallTask, 2000);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	if (bDao != null) {
	    		bDao.close();
	    	}
	    	
	    	if (cDao != null) {
	    		cDao.close();
	    	}
	    }

        AppLogger.debug("StraUtil", "黑名单违规策略：" + blackViolations);
        AppLogger.debug("StraUtil", "白名单违规包名：" + violationNames.size());
        AppLogger.debug("StraUtil", "当前合违策略" + vModel);
        // In check-only mode the result is true when a blacklist match was found or a package is
        // missing from the whitelist. Otherwise the reported value joins the blacklisted
        // package names with commas, for example "a.b,c.d". When there are none, it joins the
        // packages missing from the whitelist instead. The result stays false in report mode.
        if (vModel != null) {
        	// The check-only result is true if either list has an entry, so a single blacklisted
        	// or unlisted package is enough.
        	if (isNeedAnalyseAppStrategy) {
        		result = (blackViolations.size() > 0 || violationNames.size() > 0) ? true : false;
        	} else {
        		StringBuffer violationPackageName = new StringBuffer();
    	        if (blackViolations.size() > 0) {
    	        	for (int i=0;i<blackViolations.size();++i) {
    	        		AppViolationModel vmm = blackViolations.get(i);
    	        		if (i > 0) {
    	        			violationPackageName.append(",");
    	        		}
    	        		violationPackageName.append(vmm.getPkgName());
    	        	}
    	        } else {
    	            if (violationNames.size() > 0) {
    	            	for (int i=0;i<violationNames.size();++i) {
    	            		if (i > 0) {
    	            			violationPackageName.append(",");
    	            		}
    	            		violationPackageName.append(violationNames.get(i));
    	            	}
    	            }
    	        }
    	        
    	        // 上报合违信息
    	        if (blackViolations.size() > 0 || violationNames.size() > 0) {
    	        	reportViolation(ctx, vModel, violationPackageName.toString());
    	        	runFollowUpActions(ctx, vModel, psModels, violationPackageName.toString());
    	        }
        	}
        } else if (appStra == null) {
            if (blackViolations.size() > 0) {
            	checkLocalStrategies(ctx, blackViolations, 301);
            } else {
                if (whiteViolations != null && whiteViolations.size() > 0) {
                	checkLocalStrategies(ctx, blackViolations, 302);
                }
            }
        }
        
        return result;
    }

    /**
     * Checks every non-system package in batch mode. No violation is passed, so offending packages
     * are only queued for uninstalling and nothing is reported.
     */
    public static void analyzeAppStrategy(Context ctx, AppStrategyModel appStra, List<String> appStraPkgNameList) {
        List<String> checkPkgList = getUserPackageNames(ctx);
        analyzeAppCompliance(ctx, appStra, appStraPkgNameList, checkPkgList, null, null);
    }

}
