/*
 * Menu action that adds the support fragment into the llMy container and sets the page title to
 * the support label.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;

final class SupportClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    SupportClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.addFragment(new SupportFragment(owner.activity), R.id.llMy);
        owner.activity.setPageTitle(owner.activity.getString(R.string.side_menu_support));
    }
}
