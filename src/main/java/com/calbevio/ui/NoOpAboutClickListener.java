/*
 * Keeps a reference to its AboutFragment that onClick never reads, since onClick's body is empty.
 */
package com.calbevio.ui;

import android.view.View;

/**
 * Does nothing on click. It only gives its view a click handler.
 */
final class NoOpAboutClickListener implements View.OnClickListener {
    final AboutFragment owner;

    NoOpAboutClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
