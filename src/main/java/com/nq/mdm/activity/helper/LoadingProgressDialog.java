package com.nq.mdm.activity.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a task runs; an empty title shows none.
 */
public class LoadingProgressDialog extends ProgressDialog {

	public LoadingProgressDialog(Context context, String title) {
		super(context);
		setTitle(title);
	}

	public void setStyle(int style) {
		setProgressStyle(style);
	}
}
