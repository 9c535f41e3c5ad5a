/*
 * Takes CategoryLoadThread results on the thread that built the view. On what 1 it rebuilds the
 * category list, with "all apps" first, then notifies the adapter and marks the categories loaded.
 * On what 6 it clears the loaded flag so the next click fetches again. Other codes are ignored.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.nq.mdm.data.app.TypedValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class CategoryHandler extends Handler
{
  final CategoryView owner;

  CategoryHandler(CategoryView owner)
  {
    this.owner = owner;
  }

  public final void dispatchMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      List items = (List)msg.obj;
      this.owner.resetCategories();
      Iterator iterator = items.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          SimpleAdapter adapter = (SimpleAdapter)this.owner.categoryText.getAdapter();
          adapter.notifyDataSetChanged();
          this.owner.categoriesLoaded = true;
          return;
        }
        TypedValue item = (TypedValue)iterator.next();
        HashMap entry = new HashMap();
        // Stored as a string; CategoryItemClickListener parses it back with Integer.valueOf, so
        // kind 7 becomes "7" and then 7 again.
        entry.put("id", String.valueOf(item.kind));
        entry.put("text", item.value);
        this.owner.categories.add(entry);
      }
    case 6:
    }
    // Reached only from what 6, which falls through past the switch.
    this.owner.categoriesLoaded = false;
  }
}
