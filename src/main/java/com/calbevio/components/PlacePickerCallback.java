/*
 * Callback the place picker calls with itself once a city is tapped.
 */
package com.calbevio.components;

public interface PlacePickerCallback
{
    public abstract void onPlacePicked(PlacePickerDialog dialog);
}
