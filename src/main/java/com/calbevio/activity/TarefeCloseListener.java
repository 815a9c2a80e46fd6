/*
 * Click handler that finishes the TarefeActivity it holds, closing that screen without any other
 * action.
 */
package com.calbevio.activity;

import android.view.View;

final class TarefeCloseListener implements View.OnClickListener {
    final TarefeActivity activity;

    TarefeCloseListener(TarefeActivity tarefeActivity) {
        activity = tarefeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
