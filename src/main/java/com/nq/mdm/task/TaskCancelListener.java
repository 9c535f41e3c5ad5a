package com.nq.mdm.task;

import android.content.DialogInterface;

/**
 * Bound to one task's progress dialog. Message 123 is posted before the task is cancelled.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {

	final DialogAsyncTask task;

	TaskCancelListener(DialogAsyncTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// tell the handler the dialog was cancelled, then stop the task
		task.handler.sendMessage(task.handler
				.obtainMessage(123));
		// true allows the background thread to be interrupted; onCancelled then dismisses the
		// dialog.
		task.cancel(true);
	}
}
