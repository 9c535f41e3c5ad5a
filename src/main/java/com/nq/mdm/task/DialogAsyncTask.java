/*
 * Runs background work while a loading dialog is shown, and hides the dialog when the work ends or
 * is cancelled. onPreExecute builds the dialog and shows it unless the activity is finishing.
 * doInBackground turns the Object parameters into a String array and calls runTask, whose default
 * only initialises AppBootstrap. onPostExecute passes the Integer result to handleResult.
 * Subclasses override runTask and handleResult and call the super versions to keep the bootstrap
 * and the dismissal.
 */
package com.nq.mdm.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Arrays;

import com.nq.mdm.activity.helper.AppBootstrap;
import com.nq.mdm.activity.helper.LoadingProgressDialog;

public class DialogAsyncTask extends AsyncTask {

	protected Context context;
	protected Handler handler;
	private String message;

	private LoadingProgressDialog progressDialog;

	private int progressStyle;

	private String title;

	private int stage;

	public DialogAsyncTask(Context mContext, String message, Handler mHandler) {
		this.context = mContext;
		this.message = message;
		this.handler = mHandler;
		this.stage = 1;
	}

	protected Integer runTask(String... params) {
		AppBootstrap.getInstance().init(context);
		return null;
	}

	/**
	 * The context is cast to Activity, so it has to be an Activity. The dialog is dismissed only
	 * while that activity is not finishing.
	 */
	protected void handleResult(Integer result) {
		if (context != null && !((Activity) context).isFinishing()
				&& progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Arrays.copyOf with String[].class requires every parameter to be a String.
		return this.runTask(params == null ? null : Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = new LoadingProgressDialog(context,
				this.title != null ? this.title : "");

		if (this.message != null)
			this.progressDialog.setMessage(message);
		if (this.progressStyle == 1)
			this.progressDialog.setStyle(this.progressStyle);

		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setOnCancelListener(new TaskCancelListener(this));

		if (context != null && !((Activity) context).isFinishing()) {
			this.progressDialog.show();
		}

		super.onPreExecute();
	}

}
