package com.nq.mam.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.Map;

final class CategoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CategoryView owner;
  private final SimpleAdapter adapter;

  CategoryItemClickListener(CategoryView paramCategoryView, SimpleAdapter paramSimpleAdapter)
  {
    this.owner = paramCategoryView;
    this.adapter = paramSimpleAdapter;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Map localMap = (Map)this.adapter.getItem(paramInt);
    // The id is stored as a string in the row map, so it is parsed back; 0 means all apps.
    int i = Integer.valueOf((String)localMap.get("id")).intValue();
    this.owner.dropDownShown = false;
    this.owner.categoryButton.setText((CharSequence)localMap.get("text"));
    this.owner.applyCategory(i);
  }
}
