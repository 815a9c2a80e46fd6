/*
 * Runs on the UI thread to reveal the manage dialog's pay history button, storing the order reply
 * JSON as its tag for OrdersClickListener to forward.
 */
package com.calbevio.components;

import android.view.View;
import android.widget.Button;

import com.calbevio.R;

final class ShowPayHistoryRunnable implements Runnable {
    final OrderResponseListener parent;
    private final String json;

    ShowPayHistoryRunnable(OrderResponseListener parent, String json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public final void run() {
        // The button is looked up and cached on the dialog here, so payHistoryButton stays null
        // until a reply arrives.
        this.parent.dialog.payHistoryButton = (Button) this.parent.dialog.findViewById(R.id.btnPayHis);
        this.parent.dialog.payHistoryButton.setTag(this.json);
        this.parent.dialog.payHistoryButton.setVisibility(View.VISIBLE);
        this.parent.dialog.payHistoryButton.setOnClickListener(this.parent.dialog.historyClickListener);
    }
}
