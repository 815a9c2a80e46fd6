/*
 * Reset button handler that returns the dialog to its opening state: the all choices, spinner
 * position 0, each range bar stretched to its absolute ends, and empty neighbourhood text. It also
 * clears the city and restores the saved province through showOstan. With these defaults,
 * addFilterParams sends at most the province param. The button then disables itself until another
 * change enables it again.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;

final class ResetClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    ResetClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.suburbsAllRadio.setChecked(true);
        filterDialog.officalAllRadio.setChecked(true);
        filterDialog.pictureAllButton.setSelected(true);
        filterDialog.noPictureButton.setSelected(false);
        filterDialog.allUrgentButton.setSelected(true);
        filterDialog.urgentButton.setSelected(false);

        filterDialog.priceAllRadio.setChecked(true);
        filterDialog.brandSpinner.setSelection(0);
        filterDialog.roomCountSpinner.setSelection(0);

        // Thumbs at the absolute ends make the range checks in addFilterParams send nothing for
        // these bars.
        filterDialog.rentRange.setSelectedMinValue(filterDialog.rentRange.getAbsoluteMinValue());
        filterDialog.rentRange.setSelectedMaxValue(filterDialog.rentRange.getAbsoluteMaxValue());

        filterDialog.areaRange.setSelectedMinValue(filterDialog.areaRange.getAbsoluteMinValue());
        filterDialog.areaRange.setSelectedMaxValue(filterDialog.areaRange.getAbsoluteMaxValue());

        filterDialog.priceRange.setSelectedMinValue(filterDialog.priceRange.getAbsoluteMinValue());
        filterDialog.priceRange.setSelectedMaxValue(filterDialog.priceRange.getAbsoluteMaxValue());

        filterDialog.depositRange.setSelectedMinValue(filterDialog.depositRange.getAbsoluteMinValue());
        filterDialog.depositRange.setSelectedMaxValue(filterDialog.depositRange.getAbsoluteMaxValue());

        filterDialog.yearRange.setSelectedMinValue(filterDialog.yearRange.getAbsoluteMinValue());
        filterDialog.yearRange.setSelectedMaxValue(filterDialog.yearRange.getAbsoluteMaxValue());

        filterDialog.karkardRange.setSelectedMinValue(filterDialog.karkardRange.getAbsoluteMinValue());
        filterDialog.karkardRange.setSelectedMaxValue(filterDialog.karkardRange.getAbsoluteMaxValue());

        filterDialog.mahaleInput.setText("");
        // The city is cleared before showOstan, which only sets the city radio's visibility, so
        // the radio is left with the choose-city text and no tag.
        filterDialog.cityRadio.setTag(null);
        filterDialog.cityRadio.setText(R.string.choose_city);

        filterDialog.showOstan(filterDialog.savedFilter);
        v.setEnabled(false);
    }
}
