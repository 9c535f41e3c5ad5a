/*
 * Drives the "update all" area of a screen. It shows or hides the control layout and the button,
 * and tracks in updating whether a batch update runs. It also holds the handler, progress dialog
 * and fetch thread shared by UpdateAllClickListener, AppListThread, UpdateHandler and
 * UpdateCancelListener. The updateappnum broadcast sets the count and the visibility, through
 * UpdateCountReceiver. Call registerUpdateReceiver before use, and pair it with
 * unregisterUpdateReceiver on the same activity.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.R;
import com.nq.mdm.util.SharedPrefs;

public final class AppUpdateView
{
  Button updateAllButton;
  TextView updateText;
  Activity activity;
  /**
   * Set true only when a batch is handed to the download service, and false when the user stops
   * it. UpdateAllClickListener uses it to choose between starting a fetch and stopping the batch.
   */
  boolean updating = false;
  /**
   * Latest list-fetch thread; UpdateCancelListener stops it if the progress dialog is cancelled
   * while it still runs.
   */
  DownloadThread updateThread;
  SharedPrefs userInfo = SharedPrefs.getInstance();
  /**
   * Created with the view, so AppListThread results are handled on the thread that built this
   * object.
   */
  Handler handler = new UpdateHandler(this);
  private ViewGroup controlLayout;

  /**
   * Shown while the list is fetched; UpdateHandler dismisses it on every result code it handles.
   */
  Dialog progressDialog;

  private BroadcastReceiver updateReceiver = new UpdateCountReceiver(this);

  public AppUpdateView(Activity activity, View view)
  {
    this.activity = activity;
    // Must run before AppListThread reads "user_id" from these preferences.
    this.userInfo.init(activity);
    this.updateAllButton = ((Button)view.findViewById(R.id.button_update_all));
    this.updateText = ((TextView)view.findViewById(R.id.textView_update_app));
    this.controlLayout = ((ViewGroup)view.findViewById(R.id.layout_update_ctrl));
  }

  public final void hideControls()
  {
    this.controlLayout.setVisibility(View.GONE);
  }

  public final void registerUpdateReceiver()
  {
    // The button gets its click listener only here, so it does nothing until this method is
    // called.
    this.updateAllButton.setOnClickListener(new UpdateAllClickListener(this));
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.nq.mam.broadcast.updateappnum");
    this.activity.registerReceiver(this.updateReceiver, filter);
  }

  public final void showCanUpdate()
  {
    this.updateText.setText(this.activity.getString(R.string.app_can_update));
    // Hides only the button; the control layout keeps its visibility.
    this.updateAllButton.setVisibility(View.GONE);
  }

  public final void showControls()
  {
    this.controlLayout.setVisibility(View.VISIBLE);
  }

  public final void unregisterUpdateReceiver()
  {
    this.activity.unregisterReceiver(this.updateReceiver);
  }

  public final void showNoUpdates()
  {
    hideControls();
    this.updateAllButton.setVisibility(View.GONE);
  }

  public final void showUpdates()
  {
    showControls();
    this.updateAllButton.setVisibility(View.VISIBLE);
  }

  /** Puts back the update-all label unless a batch update is running. */
  public final void clearSelection()
  {
    if (!this.updating)
      this.updateAllButton.setText(this.activity.getString(R.string.app_btn_update_all));
  }

  /** The count and the controls follow the updateappnum broadcast that the list's refresh sends. */
  public final void refreshList()
  {
  }
}
