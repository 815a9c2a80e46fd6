package com.calbevio.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class AreaTextWatcher implements TextWatcher {
    final NewAdsActivity activity;

    AreaTextWatcher(NewAdsActivity newadsactivity) {
        activity = newadsactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        NewAdsActivity.applyThousandsFormat(activity.etMetraj, editable, this);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
}
