/*
 * Receives the dialog once a price type is picked; the choice is read with getSelectedPrice.
 */
package com.calbevio.components;

public interface PriceTypeListener {

    void onPriceTypeSelected(PriceTypeDialog priceTypeDialog);
}
