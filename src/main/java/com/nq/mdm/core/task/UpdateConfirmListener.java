package com.nq.mdm.core.task;

import android.content.DialogInterface;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.VersionInfo;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * 对象引用类
	 */
	final UpdateCheckTask owner;
	
	/**
	 * 版本信息
	 */
	private final VersionInfo updateInfo;

	
	/**<br>构造方法
	 * @param owner 检测任务
	 * @param updatemdmInfo 版本信息
	 */
	UpdateConfirmListener(UpdateCheckTask owner,
			VersionInfo updatemdmInfo) {
		super();
		this.owner = owner;
		this.updateInfo = updatemdmInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppInfo p = new AppInfo();
		p.appId = -1;
		p.packageName = "com.nq.mdm";
		p.url = this.updateInfo.url;
		p.version = this.updateInfo.version;
		p.appClass = -1;
		
		//开启更新操作
		AppUtil.forceInstallApp(this.owner.context, p);
	}

}
