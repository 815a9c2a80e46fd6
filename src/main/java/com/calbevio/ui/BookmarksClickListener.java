package com.calbevio.ui;

import android.content.Context;
import android.view.View;

import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.data.BasketTable;

import java.util.Vector;

/**
 * Opens the favourites list in a TagItemsFragment inside R.id.llMy and sets the matching title.
 */
public final class BookmarksClickListener implements View.OnClickListener
{
  final MyMenuFragment MyMenuFragment;
  
  BookmarksClickListener(MyMenuFragment myMenuFragment)
  {
    this.MyMenuFragment = myMenuFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    MainActivity activity = this.MyMenuFragment.activity;
    
    BasketTable.getInstance((Context) this.MyMenuFragment.activity);


    Vector favorites = BasketTable.getFavorites(this.MyMenuFragment.activity);
    // Passes the delete-confirmation message and the no-bookmark text as string resource ids.
    TagItemsFragment tagItemsFragment = new TagItemsFragment(activity, favorites, false, R.string.dialog_delete_bookmark_message, R.string.no_bookmark);
    this.MyMenuFragment.activity.showFragment(tagItemsFragment, R.id.llMy);
    this.MyMenuFragment.activity.setPageTitle(this.MyMenuFragment.activity.getString(R.string.side_menu_bookmarks));
  }
}
