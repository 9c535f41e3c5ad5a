package com.nq.mam.view;

import android.view.View;

final class CategoryClickListener
  implements View.OnClickListener
{
  final CategoryView owner;

  CategoryClickListener(CategoryView paramCategoryView)
  {
    this.owner = paramCategoryView;
  }

  public final void onClick(View paramView)
  {
    // Reloads categories if none are loaded yet, then opens the drop-down.
    this.owner.loadIfNeeded();
    this.owner.dropDownShown = true;
    this.owner.categoryText.showDropDown();
  }
}
