/*
 * Closes the detail dialog, then has the owner's ads list fetch the user's ads again.
 */
package com.calbevio.components;

final class MyAdsConfirmListener implements DismissListener {

    final AdsGridMyAds owner;

    MyAdsConfirmListener(AdsGridMyAds owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(ItemDetailDialog dialog) {
        dialog.dismiss();
        owner.adsList.fetchUserAds();
    }
}
