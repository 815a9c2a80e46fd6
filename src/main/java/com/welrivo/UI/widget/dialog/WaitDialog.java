/*
 * Not cancelable, so back presses and outside taps leave it up; only an explicit dismiss closes
 * it.
 */
package com.welrivo.UI.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal, indeterminate spinner shown while the user has to wait.
 */
public class WaitDialog extends ProgressDialog
{
	public WaitDialog(final Context context)
	{
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}
}
