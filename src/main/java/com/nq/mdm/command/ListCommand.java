/*
 * Replaces a black/white list strategy pushed in the device info's password field. execute3
 * deletes any stored strategy with the same number and type, together with its app records. It
 * then stores the new strategy and one record per listed app. Once both DAOs are closed, it passes
 * the collected package names to StrategyUtil for rule analysis.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.RecordDao;
import com.nq.mdm.database.dao.RuleDao;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.AppViolationModel;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.util.StrategyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单处理
 */
public final class ListCommand extends BaseHandler {

	public ListCommand(Context context) {
		super(context);
	}

	@Override
	public final int execute3(DeviceInfo dev) {
		boolean isLookup = false;
		RuleDao bdao = null;
		RecordDao cdao = null;
		AppStrategyModel saM = null;
		List<String> pkgs = null;
		AppLogger.debug(logTag, "黑白名单cmd=29");
		PushApsModel aps = PushJsonUtil.parseAlert(dev.getPassword());
		AppLogger.debug(logTag, "aps=" + aps);
		try {
			if (aps != null) {
				if (!TextUtils.isEmpty(aps.getAppListId())) {

					bdao = DaoProvider.getStrategyDao(context);
					cdao = DaoProvider.getAppInfoDao(context);
					if (bdao != null && cdao != null) {
						saM = new AppStrategyModel(aps);
						// 根据策略号，查询 策略实体，查 id，
						AppStrategyModel oldM = bdao.find(saM.getStraNo(),
								saM.getStraType());
						// 删除记录
						if (oldM != null && oldM.getId() > 0) {
							// The app records are deleted by the old strategy's id before the
							// strategy row itself.
							cdao.deleteById(oldM.getId());
							bdao.deleteById(oldM.getId());
						}

						// A missing or empty list still ends with result 1, leaving the old
						// strategy removed and no new one stored.
						AppInfo[] appList = aps.getAppList();
						if (appList != null && appList.length > 0) {
							int id = bdao.insert(saM);
							pkgs = new ArrayList<String>();
							// If the insert gives no positive id, no app records are stored and
							// pkgs stays empty, yet the analysis still runs.
							if (id > 0) {
								saM.setId(id);
								for (AppInfo app : appList) {
									AppViolationModel vm = new AppViolationModel(
											saM, app);
									cdao.insert(vm);

									pkgs.add(app.packageName);
								}
							}
							isLookup = true;
						}
						result = 1;
					} else {
						// Returning here still runs the finally block, which closes whichever DAO
						// was opened.
						return 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bdao != null) {
				bdao.close();
			}
			if (cdao != null) {
				cdao.close();

			}
		}
		if (isLookup) {
			StrategyUtil.analyzeAppStrategy(context, saM, pkgs); // 规则
			// 分析
		}
		return result;
	}
}
