/*
 * Opens OrdersActivity and passes the clicked button's tag, the order reply JSON set by
 * ShowPayHistoryRunnable, as the object extra.
 */
package com.calbevio.components;

import android.content.Intent;
import android.view.View;

import com.calbevio.activity.OrdersActivity;

final class OrdersClickListener implements View.OnClickListener {
    final ManageAdDialog dialog;

    OrdersClickListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent orders = new Intent(this.dialog.activity, OrdersActivity.class);
        orders.putExtra("object", v.getTag().toString());
        this.dialog.activity.startActivity(orders);
    }
}
