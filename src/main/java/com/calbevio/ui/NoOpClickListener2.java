package com.calbevio.ui;

import android.view.View;

/**
 * Does nothing on click. It only gives its view a click handler.
 */
final class NoOpClickListener2 implements View.OnClickListener {
    final AboutFragment owner;

    NoOpClickListener2(AboutFragment owner0) {
        owner = owner0;
    }

    @Override
    public final void onClick(View v) {
    }
}
