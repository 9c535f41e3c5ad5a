/*
 * Holds process-wide state for the app: a task map, task lists for each stage, a URL-keyed cache
 * of download records, extras and states maps, and the bound MDM AIDL interface. Task lookups such
 * as getTaskValue go through findTask. The interface field is written by MAMServiceConnection's
 * callbacks and read by hasMdmService, getMdmService, getKnoxService and bindMdmService. On
 * creation it copies the default shared preferences once into a package-named preferences file,
 * then initialises the location manager and alarm timers.
 */
package com.nq.mam.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.admin.aidl.IAidlService;
import com.nq.mdm.service.AlarmTimers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MAMApp extends Application {

    /** 包名集合。 */
    public static Set validPackages = new HashSet();

    /** MDM接口。 */
    IAidlService mdmService;

    /** 下载任务集合。 */
    private Map tasks = new ConcurrentHashMap();

    /** 等待下载的任务。 */
    private List pendingDownloads = new ArrayList();

    /** 正在下载的任务。 */
    private List downloadingList = new ArrayList();

    /** 暂停下载的任务。 */
    private List pausedList = new ArrayList();

    /** 下载完成列表。 */
    private List completedList = new ArrayList();

    /** 下载失败列表。 */
    private List failedList = new ArrayList();

    /** 等待安装列表。 */
    private List installingList = new ArrayList();

    /** 已经安装列表。 */
    private List installedList = new ArrayList();

    /** 缓存。 */
    private Map cache = new HashMap();

    /** MDM绑定连接。 */
    private ServiceConnection serviceConnection = new MAMServiceConnection(this);

    /** 同步锁。 */
    private Object lock = new Object();
    
    /** 附加信息。 */
    private Map extras = new HashMap();

    /** 状态。 */
    private Map states = new HashMap();

    /**
     * 获取下载任务值
     *
     * @param taskId 任务ID
     * @param propName 属性名称
     * @return 属性值
     */
    public final String getTaskValue(final String taskId, final String propName) {
        // Returns null both when no searched task has this ID and when the task lacks the
        // property; the value is cast to String, so a non-String value throws ClassCastException.
        final Map task = findTask(taskId);
        if (task != null) {
            return (String) task.get(propName);
        }
        return null;
    }

    /**
     * 获取任务集合。
     * @return 任务集合。
     */
    public final Map getTasks() {
        return tasks;
    }

    /**
     * 查找下载任务
     *
     * @param taskId 任务ID
     * @return 下载任务
     */
    public final Map findTask(final String taskId) {
        // Scans paused, failed, pending and downloading in that order and returns the first match,
        // so a task in two lists resolves to the earlier one; completed, installing and installed
        // tasks are not searched. Every task in these lists needs a non-null "id" entry, since
        // equals is called on it.
        Map task;

        for (Iterator iterator = pausedList.iterator(); iterator.hasNext();) {
            task = (Map) iterator.next();
            if (((String) task.get("id")).equals(taskId)) {
                return task;
            }
        }

        for (Iterator iterator = failedList.iterator(); iterator.hasNext();) {
            task = (Map) iterator.next();
            if (((String) task.get("id")).equals(taskId)) {
                return task;
            }
        }

        for (Iterator iterator = pendingDownloads.iterator(); iterator.hasNext();) {
            task = (Map) iterator.next();
            if (((String) task.get("id")).equals(taskId)) {
                return task;
            }
        }

        for (Iterator iterator = downloadingList.iterator(); iterator.hasNext();) {
            task = (Map) iterator.next();
            if (((String) task.get("id")).equals(taskId)) {
                return task;
            }
        }

        return null;
    }

    /**
     * 获取等待下载的任务。
     * @return 等待下载的任务。
     */
    public final List getPendingDownloads() {
        return pendingDownloads;
    }

    /**
     * 获取正在下载的任务。
     * @return 正在下载的任务。
     */
    public final List getDownloadingList() {
        return downloadingList;
    }

    /**
     * 获取暂停下载的任务。
     * @return 暂停下载的任务。
     */
    public final List getPausedList() {
        return pausedList;
    }

    /**
     * 获取下载完成列表。
     * @return 下载完成列表。
     */
    public final List getCompletedList() {
        return completedList;
    }

    /**
     * 获取下载失败列表。
     * @return 下载失败列表。
     */
    public final List getFailedList() {
        return failedList;
    }

    /**
     * 获取等待安装列表。
     * @return 等待安装列表。
     */
    public final List getInstallingList() {
        return installingList;
    }

    /**
     * 获取已经安装列表。
     * @return 已经安装列表。
     */
    public final List getInstalledList() {
        return installedList;
    }

    /**
     * 获取缓存。
     * @return 缓存。
     */
    public final Map getCache() {
        return cache;
    }

    /**
     * 获取MDM接口。
     * @return MDM接口。
     */
    public final IAidlService getMdmService() {
        return mdmService;
    }

    /**
     * 判断MDM接口是否有效。
     * @return 是否有效。
     */
    public final boolean hasMdmService() {
        return mdmService != null;
    }

    /**
     * 尝试绑定AIDL服务。
     * @return 绑定结果。
     */
    public final boolean bindMdmService() {
        // The lock keeps two callers from issuing bindService at the same time while the interface
        // is unset.
        synchronized (lock) {
            if (mdmService == null) {
                final boolean bindResult = getApplicationContext().bindService(new Intent("com.nq.mdm.admin.aidlservice"),
                        serviceConnection, Context.BIND_AUTO_CREATE);
                if (bindResult) {
                    // Returns true here only if onServiceConnected has already stored the
                    // interface by the time of this check; otherwise false is returned, and a
                    // later call returns true once the callback has run.
                    return (mdmService != null);
                }
                return false;
            }
        }

        // Reached when the interface is already set, so no new bind is issued.
        return true;
    }

    /**
     * Knox is served by the same plug-in as SAFE (its container, email policy and licence codes),
     * so it is on once that plug-in is bound.
     * @return 是否有效。
     */
    public final boolean isKnoxEnabled() {
        // The result is that of bindMdmService, so calling this may start a bind.
        return bindMdmService();
    }

    /**
     * 获取Knox接口，插件未绑定时为null。
     * @return Knox接口。
     */
    public final IAidlService getKnoxService() {
        // Returns the same object as getMdmService.
        return mdmService;
    }

    /**
     * 获取附加参数。
     *
     * @return 附加参数。
     */
    public final Map getExtras() {
        return extras;
    }

    /**
     * 获取状态。
     *
     * @return 状态。
     */
    public final Map getStates() {
        return states;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();

        // The check looks for the XML file under the app data directory's shared_prefs folder that
        // backs the preferences named <package>_mPreferences; once that file exists, later starts
        // skip the copy below.
        final String shared_head = getPackageName() + "_mPreferences";
        final String shared_data = getFilesDir().getParentFile().getPath();
        final String shared_file = shared_data + "/shared_prefs/" + shared_head + ".xml";
        if (!fileExists(shared_file)) {
            // 文件不存在时，把默认属性中的数据迁移过来使用
            
            // 获取默认目录下的属性信息
            Map<String, ?> share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getAll();
            SharedPreferences.Editor e=null;
            // The editor is only created when there is something to copy; when share is empty the
            // loop body never runs, so the null editor is never used.
            if(share.size()>0){
                // 切换至mPreferences
                e = getSharedPreferences(getPackageName() + "_mPreferences", 0).edit();
            }
            // 将属性信息逐个进行编辑保存
            for (Map.Entry<String, ?> entry : share.entrySet()) {
                final String key = entry.getKey();
                final Object val = entry.getValue();
                // Keys containing "pref." stay only in the default preferences.
                if (key.contains("pref.")) {
                    continue;
                }
                // Only Boolean, Integer, String, Long and Float values are copied; values of other
                // types, such as string sets, are skipped without notice.
                if (val instanceof Boolean) {
                    e.putBoolean(key, (Boolean) val);
                }
                if (val instanceof Integer) {
                    e.putInt(key, (Integer) val);
                }
                if (val instanceof String) {
                    e.putString(key, (String) val);
                }
                if (val instanceof Long) {
                    e.putLong(key, (Long) val);
                }
                if (val instanceof Float) {
                    e.putFloat(key, (Float) val);
                }
            }
            // 属性信息非0，才执行属性编辑提交操作
            if (share.size() > 0 && e != null) {
                // commit writes synchronously, before onCreate goes on to the initialisers.
                e.commit();
            }
        }
        BaiduLocationManager.getInstance().init(this);
        AlarmTimers.getInstance().init(this);
    }

    /**
     * 判断文件是否存在。
     *
     * @param strFile
     *            文件路径
     * @return 是否存在；检查出现异常时按存在处理
     */
    private static boolean fileExists(final String strFile) {
        // Returns false for a null path or a missing file; if building or checking the File
        // throws, the catch falls through to ret = true, so an error counts as an existing file
        // and onCreate skips the copy.
        boolean ret = false;
        if (strFile != null) {
            try {
                File f = new File(strFile);
                if (!f.exists()) {
                    return ret;
                }
            } catch (Exception ex) {
                // 忽略异常
            }
            ret = true;
        }
        return ret;
    }
}
