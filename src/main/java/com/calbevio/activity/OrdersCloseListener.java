/*
 * Click handler that finishes the OrdersActivity it holds, closing that screen without any other
 * action.
 */
package com.calbevio.activity;

import android.view.View;

final class OrdersCloseListener implements View.OnClickListener {
    final OrdersActivity activity;

    OrdersCloseListener(OrdersActivity ordersActivity) {
        activity = ordersActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
