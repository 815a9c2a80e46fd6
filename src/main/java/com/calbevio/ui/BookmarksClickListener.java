/*
 * Opens the bookmarks list. It reads the favorites from BasketTable, shows them in a
 * TagItemsFragment inside the llMy container of the owning menu's activity, and retitles the page.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;
import com.calbevio.data.BasketTable;

import java.util.Vector;

public final class BookmarksClickListener implements View.OnClickListener
{
  final MyMenuFragment owner;
  
  BookmarksClickListener(MyMenuFragment myMenuFragment)
  {
    this.owner = myMenuFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    BasketTable.getInstance(this.owner.activity);


    // Favorites are read again on every click, so bookmarks added since the last tap appear.
    Vector favorites = BasketTable.getFavorites(this.owner.activity);
    TagItemsFragment tagItemsFragment = new TagItemsFragment(this.owner.activity, favorites, false, R.string.dialog_delete_bookmark_message, R.string.no_bookmark);
    this.owner.activity.showFragment(tagItemsFragment, R.id.llMy);
    this.owner.activity.setPageTitle(this.owner.activity.getString(R.string.side_menu_bookmarks));
  }
}
