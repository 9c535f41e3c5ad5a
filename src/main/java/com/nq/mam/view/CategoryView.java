/*
 * Category picker above the app list. setup must run once before use. It shows "all apps", applies
 * category 0 and seeds the list with the "all apps" entry. It then binds the adapter and listeners
 * and starts CategoryLoadThread. That thread posts to the CategoryHandler in handler, which fills
 * categories and sets categoriesLoaded. Choosing a row writes its id into the callback's
 * CategoryInfo payload and refreshes the list. startLoading stops any previous thread, so only the
 * newest load delivers a result.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nq.mam.activity.CategoryInfo;
import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.R;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CategoryView
{
  AutoCompleteTextView categoryText;
  private ImageView arrowImage;
  Button categoryButton;
  boolean dropDownShown;
  /**
   * Sent as "Class" by CategoryLoadThread.
   */
  int categoryId;
  /**
   * False until a load succeeds, and set false again on a failed load, so loadIfNeeded retries on
   * the next button click.
   */
  boolean categoriesLoaded = false;
  SharedPrefs userInfo = SharedPrefs.getInstance();

  Handler handler = new CategoryHandler(this);

  private DownloadThread loadThread;
  private AppListView callback;
  /**
   * The same list object backs the adapter, so it is changed in place and then followed by
   * notifyDataSetChanged; a new list object would not reach the adapter.
   */
  List categories = new ArrayList();

  private MAMMainActivity activity;

  public CategoryView(MAMMainActivity activity, View view, int categoryId)
  {
    this.categoryText = ((AutoCompleteTextView)view.findViewById(R.id.acTextView));
    this.arrowImage = ((ImageView)view.findViewById(R.id.arrowImgView));
    this.categoryButton = ((Button)view.findViewById(R.id.categoryBtn));
    this.activity = activity;
    this.categoryId = categoryId;
  }

  /**
   * Does nothing until setCallback has been called. The callback's payload must be a CategoryInfo,
   * or the cast fails.
   */
  final void applyCategory(int categoryId)
  {
    if (this.callback != null)
    {
      CategoryInfo info = (CategoryInfo)this.callback.getPayload();
      info.categoryId = categoryId;
      this.callback.setPayload(info);
      this.callback.refresh();
    }
  }

  /**
   * Keeps the "all apps" entry (id 0) at position 0, where CategoryAdapter draws the divider.
   */
  final void resetCategories()
  {
    this.categories.clear();
    HashMap entry = new HashMap();
    entry.put("id", String.valueOf(0));
    entry.put("text", this.activity.getString(R.string.all_app));
    this.categories.add(entry);
  }

  public final void setCallback(AppListView callback)
  {
    this.callback = callback;
  }

  public final void setup()
  {
    // Must run before CategoryLoadThread reads "user_id".
    this.userInfo.init(this.activity);
    this.categoryButton.setText(R.string.all_app);
    applyCategory(0);
    resetCategories();
    String[] from = { "id", "text" };
    int[] to = { R.id.textView_id, R.id.text };
    SimpleAdapter adapter = new CategoryAdapter(this, this.activity, this.categories, from, to);
    adapter.setDropDownViewResource(R.layout.mam_category_spinner_item);
    this.categoryText.setDropDownBackgroundResource(R.drawable.dropdown_bg);
    this.categoryText.setAdapter(adapter);
    this.categoryText.setOnItemClickListener(new CategoryItemClickListener(this, adapter));
    this.categoryButton.setOnClickListener(new CategoryClickListener(this));
    startLoading();
  }

  public final void startLoading()
  {
    // Stopping the old thread makes it skip posting, so an older, slower response cannot replace
    // newer categories.
    if (this.loadThread != null)
      this.loadThread.stopDownload();
    this.loadThread = new CategoryLoadThread(this, this.activity);
    this.loadThread.start();
  }

  public final void loadIfNeeded()
  {
    if (!this.categoriesLoaded)
      startLoading();
  }
}
