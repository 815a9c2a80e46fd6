package com.calbevio.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher {
    final NewAdsActivity activity;

    PriceTextWatcher(NewAdsActivity newadsactivity) {
        activity = newadsactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        NewAdsActivity.applyThousandsFormat(activity.etPrice, editable, this);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
}
