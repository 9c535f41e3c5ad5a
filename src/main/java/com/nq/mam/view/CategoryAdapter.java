package com.nq.mam.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nq.mdm.R;

import java.util.List;

/**
 * Adapter for the category drop-down, using one row layout for every entry.
 */
final class CategoryAdapter extends SimpleAdapter
{
  final CategoryView owner;

  CategoryAdapter(CategoryView paramCategoryView, Context paramContext, List paramList, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    super(paramContext, paramList, R.layout.mam_category_spinner_item, paramArrayOfString, paramArrayOfInt);
    this.owner = paramCategoryView;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView1 = super.getView(paramInt, paramView, paramViewGroup);
    View localView2 = localView1.findViewById(R.id.view2);
    // view2 shows only on row 0, the all-apps entry. Recycled rows must set it back to GONE.
    if (paramInt == 0)
      localView2.setVisibility(View.VISIBLE);
    else
      localView2.setVisibility(View.GONE);
    return localView1;
  }
}
