/*
 * Holds one message row's views; PullRefreshListener stores it as that row's tag so the lookups
 * happen only once.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class MessageHolder {
	
	TextView bodyView;
	TextView dateView;
	TextView fromView;
	View readView;
	ViewGroup deleteLayout;
	
	private MessageHolder() {
		super();
	}

	MessageHolder(byte b) {
		this();
	}
}
