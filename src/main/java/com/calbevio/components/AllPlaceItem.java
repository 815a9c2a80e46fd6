package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.data.Ostan;

/**
 * List entry with id 0 that stands for all provinces.
 */
final class AllPlaceItem extends Ostan
{
    final PlacePickerDialog dialog;

    AllPlaceItem(PlacePickerDialog placePickerDialog)
    {
        dialog = placePickerDialog;
        cityName = dialog.activity.getString(R.string.all);
        // Id 0 marks this entry; it is added only when showAll is set.
        cityId = 0;
    }
}
