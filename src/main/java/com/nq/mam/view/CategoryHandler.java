package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;

import com.nq.mdm.data.app.TypedValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Applies CategoryLoadThread results. Message 1 rebuilds the list behind the adapter from the
 * returned items, and 6 marks the load as failed.
 */
final class CategoryHandler extends Handler
{
  final CategoryView owner;

  CategoryHandler(CategoryView paramCategoryView)
  {
    this.owner = paramCategoryView;
  }

  public final void dispatchMessage(Message paramMessage)
  {
    int i = paramMessage.what;
    switch (i)
    {
    default:
      return;
    case 1:
      List localList = (List)paramMessage.obj;
      this.owner.resetCategories();
      Iterator localIterator = localList.iterator();
      // Items go into the same list the adapter holds, so notifyDataSetChanged is enough to show
      // them.
      while (true)
      {
        boolean bool1 = localIterator.hasNext();
        if (!bool1)
        {
          AutoCompleteTextView localAutoCompleteTextView = this.owner.categoryText;
          SimpleAdapter localSimpleAdapter = (SimpleAdapter)localAutoCompleteTextView.getAdapter();
          localSimpleAdapter.notifyDataSetChanged();
          this.owner.categoriesLoaded = true;
          return;
        }
        TypedValue localCategoryItem = (TypedValue)localIterator.next();
        HashMap localHashMap = new HashMap();
        String str1 = String.valueOf(localCategoryItem.kind);
        localHashMap.put("id", str1);
        String str2 = localCategoryItem.value;
        localHashMap.put("text", str2);
        this.owner.categories.add(localHashMap);
      }
    case 6:
    }
    this.owner.categoriesLoaded = false;
  }
}
