/*
 * Applies or removes a browser URL list pushed to the device. execute parses the alert JSON
 * carried in the info's password field. It adds entries when the alert carries items and removes
 * them otherwise. Both paths act only for list title "3": they call the MDM service obtained from
 * the application and, when every call succeeds, update the stored URL rows through UrlDao. Titles
 * "1" and "2" only log an error, so state stays 0 and the database is untouched.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.UrlDao;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.MessageItem;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushJsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BrowserBlacklistHandler extends BaseHandler {
    public BrowserBlacklistHandler(Context context) {super(context);}

    @Override
    public final int execute(DeviceInfo info) {
        AppLogger.debug(logTag, "下发浏览器黑白名单cmd=30");
        PushApsModel alert = PushJsonUtil.parseAlert(info.getPassword());
        // A missing alert or an empty list name skips all work and returns the inherited result
        // unchanged.
        if (alert == null || TextUtils.isEmpty(alert.getAppListName()))
            return this.result;

        List items = alert.getAppItems();
        // A null or empty item list means removal: for example, title "3" with no items deletes
        // the stored entries for that list name.
        if (items != null && items.size() != 0){
            AppLogger.debug(logTag, "新增黑白名单:" + alert.getAppListExtra());
            result = addBlacklistEntries(alert.getAppListName(), alert.getAppListExtra(), items);
        } else {
            AppLogger.debug(logTag, "删除黑白名单:" + alert.getAppListExtra());
            result = removeBlacklistEntries(alert.getAppListName(), alert.getAppListExtra());
        }

        return result;
    }

    /**
     * Reads the stored URLs for this list name and numeric title, passes them to the MDM service,
     * and deletes the rows only when state ends at 1. Returns that state.
     */
    private int removeBlacklistEntries(String type, String title) {
        UrlDao urlDao = DaoProvider.getUrlDao(context);
        int state = 0;
        int priority;
        List dbList;
        try {
            // A non-numeric title leaves dbList null, which falls to the else branch and sets
            // state 1, so the delete below still runs.
            priority = Integer.parseInt(title);
            dbList = urlDao.findByUrlIdAndType(type, priority);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dbList = null;
        }

        if (dbList != null && dbList.size() > 0) {
            ArrayList urls = new ArrayList();
            Iterator iterator = dbList.iterator();
            // Collects each stored item's content string; these are the URLs handed to the
            // service.
            do {
                if (!iterator.hasNext())
                    break;

                MessageItem item = (MessageItem) iterator.next();
                urls.add(item.getContent());
            } while (true);
            if ("2".equals(title)) {
                AppLogger.error(logTag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            } else if ("1".equals(title)) {
                AppLogger.error(logTag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            }  else if ("3".equals(title)) {
                MAMApp app = (MAMApp)context.getApplicationContext();
                // If the service cannot be bound, state stays 0 and the stored rows are kept.
                if (app.bindMdmService()) {
                    try {
                        Iterator iterator3 = urls.iterator();
                        for (; iterator3.hasNext();) {
                            String url = (String)iterator3.next();
                            // Each URL triggers two service calls, isHidden with "*" and
                            // isRequired with the URL. A RemoteException from any call skips state
                            // = 1, so nothing is deleted.
                            app.getMdmService().isHidden("*");
                            app.getMdmService().isRequired(url);
                        }
                        state = 1;
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } else {
            // nothing stored for this list, treat as already removed
            state = 1;
        }
        // Deletion comes after the service calls, so a failed or skipped call leaves the stored
        // rows in place.
        if (state == 1)
            urlDao.deleteByUrlIdAndType(type, title);
        return state;
    }

    /**
     * Pushes each URL to the MDM service. Only on success does it store one MessageItem per URL,
     * with the list name as title and the numeric title as priority. Returns 1 on success,
     * otherwise 0.
     */
    private int addBlacklistEntries(String websiteListName, String title, List items){
        List<MessageItem> urls = new ArrayList<MessageItem>();
        int state = 0;
        if (items != null && items.size() > 0) {
            if ("2".equals(title)) {
                AppLogger.error(logTag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            } else if ("1".equals(title)) {
                AppLogger.error(logTag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            }  else if("3".equals(title)) {
                MAMApp app = (MAMApp)context.getApplicationContext();
                if (app.bindMdmService()) {
                    try {
                        Iterator iterator1 = items.iterator();
                        for(; iterator1.hasNext();) {
                            String url = (String)iterator1.next();
                            // For each URL it calls isEnforced with "*" and then isLocked with the
                            // URL. Any RemoteException leaves state 0, so nothing is stored.
                            app.getMdmService().isEnforced("*");
                            app.getMdmService().isLocked(url);
                        }
                        state = 1;
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
        if(state == 1){

            for (Iterator iterator1 = items.iterator(); iterator1.hasNext();){
                String url = (String) iterator1.next();
                MessageItem item = new MessageItem();
                item.setContent(url);
                item.setTitle(websiteListName);
                // state can only be 1 when title is "3", so parseInt cannot fail here.
                item.setPriority(Integer.parseInt(title));
                urls.add(item);
            }
            // All rows are inserted in one call after the loop has built them.
            DaoProvider.getUrlDao(context).insertUrls(urls);
        }
        return state;
    };
}
