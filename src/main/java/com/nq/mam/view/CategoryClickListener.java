/*
 * Category button click: it starts a load unless categories are already loaded. It then opens the
 * drop-down at once with whatever entries exist, and the list updates when the load finishes.
 */
package com.nq.mam.view;

import android.view.View;

final class CategoryClickListener
  implements View.OnClickListener
{
  final CategoryView owner;

  CategoryClickListener(CategoryView owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v)
  {
    this.owner.loadIfNeeded();
    this.owner.dropDownShown = true;
    this.owner.categoryText.showDropDown();
  }
}
