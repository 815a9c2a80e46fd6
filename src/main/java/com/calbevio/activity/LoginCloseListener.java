/*
 * Click handler that finishes the LoginActivity it holds, closing it without sending anything.
 */
package com.calbevio.activity;

import android.view.View;

final class LoginCloseListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCloseListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
