/*
 * Passes the ad currently shown in ItemDetailDialog to BasketTable.toggleLastSeen, using a new
 * table object on each run.
 */
package com.calbevio.components;

import com.calbevio.data.BasketTable;

/**
 * Hands the dialog's ad data to the basket table's last-seen toggle. It is skipped while no ad
 * data is loaded.
 */
final class SaveLastSeenRunnable implements Runnable {
    final ItemDetailDialog dialog;

    SaveLastSeenRunnable(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Any exception from the table is swallowed here.
        try {
            // adData is read when the runnable runs, not when it is built, so data loaded in
            // between is used.
            if (this.dialog.adData != null) {
                BasketTable basketTable = new BasketTable(this.dialog.activity);
                basketTable.toggleLastSeen(this.dialog.adData);
            }
        } catch (Exception e) {
        }
    }
}
