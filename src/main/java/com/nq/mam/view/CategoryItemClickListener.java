package com.nq.mam.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.Map;

/**
 * Handles a choice in the category drop-down. It reads the chosen row map, parses its "id" back to
 * an int and marks the drop-down closed. It then shows the row's text on the button and passes the
 * id to applyCategory, which refreshes the app list.
 */
final class CategoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CategoryView owner;
  private final SimpleAdapter adapter;

  CategoryItemClickListener(CategoryView owner, SimpleAdapter adapter)
  {
    this.owner = owner;
    this.adapter = adapter;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Map row = (Map)this.adapter.getItem(position);
    // Ids are written with String.valueOf of an int, so "0" for all apps yields category 0.
    int categoryId = Integer.valueOf((String)row.get("id")).intValue();
    this.owner.dropDownShown = false;
    this.owner.categoryButton.setText((CharSequence)row.get("text"));
    this.owner.applyCategory(categoryId);
  }
}
