/*
 * Row adapter for the category drop-down, using mam_category_spinner_item for each row. Only the
 * row at position 0 shows the view2 divider; that row is the "all apps" entry that resetCategories
 * puts first.
 */
package com.nq.mam.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nq.mdm.R;

import java.util.List;

final class CategoryAdapter extends SimpleAdapter
{
  final CategoryView owner;

  CategoryAdapter(CategoryView owner, Context context, List data, String[] from, int[] to)
  {
    super(context, data, R.layout.mam_category_spinner_item, from, to);
    this.owner = owner;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View row = super.getView(position, convertView, parent);
    View divider = row.findViewById(R.id.view2);
    // Rows are recycled, so the divider is set to visible or gone on every call; otherwise a
    // reused first row would keep its divider elsewhere.
    if (position == 0)
      divider.setVisibility(View.VISIBLE);
    else
      divider.setVisibility(View.GONE);
    return row;
  }
}
