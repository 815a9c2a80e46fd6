package com.calbevio.components;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
    final AcceptLicenceDialog owner;

    DismissClickListener2(AcceptLicenceDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        owner.acceptListener.onUpdate();
    }
}
