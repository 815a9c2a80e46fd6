/*
 * Side menu action that shows the user's own ads fragment in the activity and sets the page title
 * to the my posts label.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;

final class MyPostsClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    MyPostsClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.showFragment(new MyAdsFragment(owner.activity));
        owner.activity.setPageTitle(owner.activity.getString(R.string.side_menu_my_posts));
    }
}
