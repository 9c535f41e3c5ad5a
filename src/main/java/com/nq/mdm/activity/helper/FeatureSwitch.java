package com.nq.mdm.activity.helper;

import com.nq.mdm.model.PushMessageModel;

/**
 * The safe-launcher switch of the last launcher config pushed: on when it allows the launcher.
 */
public final class FeatureSwitch {

	private static FeatureSwitch instance;

	private PushMessageModel config;

	public static synchronized FeatureSwitch getInstance() {
		if (instance == null) {
			instance = new FeatureSwitch();
		}
		return instance;
	}

	public final void setConfig(PushMessageModel config) {
		this.config = config;
	}

	/** allowLauncher (kept in the model's appId) is "1". */
	public final boolean isEnabled() {
		return config != null && "1".equals(config.getAppId());
	}
}
