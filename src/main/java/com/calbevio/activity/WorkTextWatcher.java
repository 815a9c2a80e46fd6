/*
 * Forwards each finished edit of the activity's etKarkard field to
 * NewAdsActivity.applyThousandsFormat, handing over the edited text and this watcher itself. The
 * other two TextWatcher callbacks do nothing.
 */
package com.calbevio.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class WorkTextWatcher implements TextWatcher {
    final NewAdsActivity activity;

    WorkTextWatcher(NewAdsActivity newAdsActivity) {
        activity = newAdsActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        NewAdsActivity.applyThousandsFormat(activity.etKarkard, editable, this);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
