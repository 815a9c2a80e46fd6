/*
 * Menu action that adds a web page fragment showing the terms page into the llMy container and
 * sets the page title to the terms label.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;

final class TermsClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    TermsClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.addFragment(new WebPageFragment(owner.activity, "http://www.classifieds.example/terms_a"), R.id.llMy);
        owner.activity.setPageTitle(owner.activity.getString(R.string.side_menu_terms));
    }
}
