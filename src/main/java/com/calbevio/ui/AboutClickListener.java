/*
 * Opens the about page: a click adds an AboutFragment into the R.id.llMy container of the owner's
 * activity and then sets the page title.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;

final class AboutClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    AboutClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.addFragment(new AboutFragment(owner.activity), R.id.llMy);
        // The title is copied from the about label's current text, so the page heading matches
        // what the menu shows.
        owner.activity.setPageTitle(owner.aboutLabel.getText().toString());
    }
}
