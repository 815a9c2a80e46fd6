/*
 * Menu action that adds a list of recently seen ads, taken from BasketTable's last seen entries,
 * into the llMy container and sets the page title. The two string ids are the delete prompt and
 * the empty-list text.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;
import com.calbevio.data.BasketTable;

final class RecentPostsClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    RecentPostsClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.addFragment(new TagItemsFragment(owner.activity,
                BasketTable.getInstance(owner.activity).getLastSeen(owner.activity),
                true,
                R.string.dialog_delete_recent,
                R.string.no_recent_posts), R.id.llMy);
        owner.activity.setPageTitle(owner.activity.getString(R.string.side_menu_recent_posts));
    }
}
