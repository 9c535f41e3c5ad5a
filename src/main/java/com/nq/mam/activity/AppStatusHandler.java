/*
 * Keeps one of the main activity's app lists in step with install and uninstall result broadcasts,
 * and builds the paged list requests for that list. The filter chosen at construction (default 2)
 * drives everything: it is sent as Filter in each request, and it picks which count broadcast
 * onStatusChanged sends, which list updater handleBroadcast runs, and which handler message
 * refreshUi posts. handleBroadcast reads id and success from the intent and passes the action
 * along, because each updater treats the install and uninstall actions differently. Rebuilt
 * entries are string copies of the application's task record for the id, with status overwritten.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.content.Intent;

import com.nq.mam.app.MAMApp;
import com.nq.mam.view.AppListCallback;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.request.RequestData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppStatusHandler implements AppListCallback {

    /**
     * Supplies the context, prefs, list managers and handler used below.
     */
    final MAMMainActivity activity;
    /**
     * Returned as the priority; the one-argument constructor leaves it at 0.
     */
    private int count;
    /**
     * Values 2, 3 and 4 select a list; with any other value handleBroadcast returns false and
     * onStatusChanged and refreshUi do nothing.
     */
    private int filter;

    public AppStatusHandler(MAMMainActivity activity) {
        this.activity = activity;
        this.count = 0;
        this.filter = 2;
    }

    public AppStatusHandler(MAMMainActivity activity, int filter, int count) {
        this.activity = activity;
        this.count = 0;
        this.filter = filter;
        this.count = count;
    }

    /**
     * A failed operation returns false at once, so a failure never changes this list. On the
     * install action it drops any entry with the id and appends a copy of the task record with
     * status "1". It returns true if either step changed the list, and false when there is neither
     * an old entry nor a task record. On the uninstall action it removes the matching entry and
     * returns true whether or not one was found. Any other action gives false.
     */
    private boolean updateInstalledList(List list, String id, boolean success, String action) {
        boolean result = false;
        if (!success) {
            return result;
        }

        MAMApp app = (MAMApp) activity.getApplicationContext();

        if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
            // 查找对应id的应用
            Map item;
            // Linear search for the first entry whose id equals the given one; item ends null when
            // nothing matches.
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext()) {
                    item = null;
                    break;
                }
                item = (Map) iterator.next();
            } while (!id.equals(item.get("id")));

            // Removing first means the list holds only one entry for the id once the fresh copy is
            // added.
            boolean changed = item != null ? list.remove(item) : false;

            Map appMap = app.findTask(id);
            if (appMap != null) {
                Map newApp = new HashMap();
                // Every value is cast to String, so the task record must hold only string values.
                for (String key : (Set<String>) appMap.keySet()) {
                    if (key.equals("status"))
                        newApp.put(key, "1");
                    else
                        newApp.put(key, (String) appMap.get(key));
                }
                // changed is overwritten here, so the removal's result only decides the answer
                // when no task record exists.
                changed = list.add(newApp);
            }

            if (changed) {
                result = true;
            }
            return result;
        }
        if (action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
            Map item;
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext()) {
                    item = null;
                    break;
                }
                item = (Map) iterator.next();
            } while (!((String) item.get("id")).equals(id));

            list.remove(item);
            return true;
        }
        return result;
    }

    /**
     * On a failed install, the matching entry is marked status "0" in place and true is returned,
     * without a UI refresh. On a successful install, the matching entry is removed and either the
     * empty view or a refresh is shown. On a successful uninstall, a copy of the task record with
     * status "0" is added and the page refreshed, or false is returned if no record exists. A
     * failed uninstall, or a successful install with no match, returns false.
     */
    private boolean updateToInstallList(List list, String id, boolean success, String action) {
        Map item;

        // 查找对应id的应用，失败的安装在此直接标记状态
        Iterator iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }
            item = (Map) iterator.next();
            if (!((String) item.get("id")).equals(id)) {
                continue;
            }
            // The scan stops at the first match only on success; after a failed uninstall it keeps
            // scanning and ends with item null.
            if (success) {
                break;
            }
            if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
                item.put("status", "0");
                return true;
            }
        }

        if (success) {
            if (item != null && action.equals("com.nq.mam.broadcast.appinstallstatus")) {
                list.remove(item);
                if (list.size() == 0) {
                    activity.myAppManager.showEmptyView();
                } else {
                    activity.myAppManager.refresh();
                }
                return true;
            }
            if (action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
                MAMApp app = (MAMApp) activity.getApplicationContext();
                Map appMap = app.findTask(id);
                if (appMap != null) {
                    Map newApp = new HashMap();
                    for (String key : (Set<String>) appMap.keySet()) {
                        if (key.equals("status"))
                            newApp.put(key, "0");
                        else
                            newApp.put(key, (String) appMap.get(key));
                    }
                    list.add(newApp);
                    if (list.size() == 0) {
                        activity.myAppManager.showEmptyView();
                    } else {
                        activity.myAppManager.refresh();
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * A failed install marks the matching entry status "2" and returns true. A success of either
     * action removes the matching entry, broadcasts the new list size as the update count and
     * switches the update page between its no-updates and updates views. A success with no match
     * gives false.
     */
    private boolean updateUpdateList(List list, String id, boolean success, String action) {
        boolean result;
        Map item;

        // 查找对应id的应用，失败的安装在此直接标记状态
        Iterator iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }
            item = (Map) iterator.next();
            if (!((String) item.get("id")).equals(id)) {
                continue;
            }
            if (success) {
                break;
            }
            if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
                item.put("status", "2");
                return true;
            }
        }

        if (success && item != null) {
            list.remove(item);
            Intent intent = new Intent("com.nq.mam.broadcast.updateappnum");
            // Example: with three pending entries, one success leaves size 2, which is sent as
            // num.
            intent.putExtra("num", list.size());
            activity.sendBroadcast(intent);
            if (list.size() == 0) {
                activity.updateManager.showNoUpdates();
            } else {
                activity.updateManager.showUpdates();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int getLayoutId() {
        return 1004;
    }

    @Override
    public final RequestData createItem(Object item, int startIdx, int count) {
        RequestData rd = new RequestData();
        rd.values.put("Filter", filter);
        rd.values.put("StartIdx", startIdx);
        rd.values.put("RowNum", count);
        rd.values.put("flow_num_key", "0");

        String userId = activity.prefs.getString("user_id");
        rd.values.put("user_id", userId);
        return rd;
    }

    @Override
    public final void onStatusChanged(int installedNum) {
        if (filter == 2) {
            Intent intent = new Intent("com.nq.mam.broadcast.updateappnum");
            intent.putExtra("num", installedNum);
            activity.sendBroadcast(intent);
        } else if (filter == 3) {
            Intent intent = new Intent("com.nq.mam.broadcast.toinstallappnum");
            intent.putExtra("num", installedNum);
            activity.sendBroadcast(intent);
        } else if (filter == 4) {
            Intent intent = new Intent("com.nq.mam.broadcast.installedappnum");
            intent.putExtra("num", installedNum);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public final boolean handleBroadcast(List list, Context context, Intent intent) {
        boolean flag = false;
        String id = intent.getStringExtra("id");
        boolean success = intent.getBooleanExtra("success", false);
        AppLogger.debug("MAMMainActivity", "程序安装/卸载操作结束，返回值为: id=" + id + "success=" + success + ",action:" + intent.getAction());
        if (filter == 4) {
            flag = updateInstalledList(list, id, success, intent.getAction());
        } else if (filter == 3) {
            flag = updateToInstallList(list, id, success, intent.getAction());
        } else if (filter == 2) {
            flag = updateUpdateList(list, id, success, intent.getAction());
        }
        return flag;
    }

    @Override
    public final int getPriority() {
        return count;
    }

    @Override
    public final void refreshUi() {
        if (filter == 4) {
            activity.handler.sendEmptyMessage(1);
        } else if (filter == 3) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
