/*
 * Applies a province chosen in the place picker. It saves the id under ostan and the name under
 * ostan_name, lets the menu fragment update its city, clears the cached fragment instances, then
 * finishes the activity and restarts the app.
 */
package com.calbevio.ui;

import com.welrivo.utils.app.AppRestarter;
import com.welrivo.utils.db.SettingsTable;
import com.calbevio.components.PlaceSelectDialog;
import com.calbevio.components.PlaceSelectListener;

final class ProvinceSelectionListener implements PlaceSelectListener {
    final ProvinceSelectClickListener owner;

    ProvinceSelectionListener(ProvinceSelectClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlaceSelected(PlaceSelectDialog selectDialog) {
        selectDialog.dismiss();
        // Both values are written before the restart, so SearchFragment.loadAds, which reads ostan
        // when no filter dialog exists, sends the new id afterwards.
        SettingsTable settingsTable = SettingsTable.getInstance(owner.owner.activity);
        settingsTable.setIntSetting("ostan", selectDialog.getSelectedId());
        settingsTable.setSetting("ostan_name", selectDialog.getSelectedName());
        owner.owner.updateCity();
        // Drop cached fragments so they are rebuilt for the new province
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        CategoriesFragment.instance = null;
        MyMenuFragment.instance = null;
        owner.owner.activity.finish();
        AppRestarter.restart(owner.owner.activity);
    }
}
