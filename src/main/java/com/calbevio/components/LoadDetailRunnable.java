/*
 * Binds the fetched ad on the UI thread, then records it as last seen only if binding succeeded.
 */
package com.calbevio.components;

final class LoadDetailRunnable implements Runnable {
    final FetchAdsCallback owner;

    LoadDetailRunnable(FetchAdsCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        if (owner.dialog.bindDetails()) {
            owner.dialog.fetchDetails();
        }
    }
}
