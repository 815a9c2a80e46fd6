/*
 * Button callback for BaseMessageDialog, given the dialog so it can dismiss it.
 */
package com.welrivo.UI.widget.dialog;

import android.app.Dialog;

public interface DialogCallback
{
	/**
	 * Called when the user presses the dialog's button; the callback dismisses the dialog itself
	 * when it should close.
	 */
	void onClick(Dialog dialog);
}
