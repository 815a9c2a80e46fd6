/*
 * Click handler for delete-all: it closes the menu dialog, then shows a confirmation built by
 * AppUtils.createDialog, with confirm wired to DeleteConfirmCallback and cancel to CancelCallback.
 */
package com.calbevio.components;

import android.app.AlertDialog;
import android.view.View;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class DeleteAllClickListener
	implements View.OnClickListener
{
	final ChatTabNotifMenuDialog owner;

	private final AlertDialog dialog;

	DialogCallback cancelCallback;

	DialogCallback confirmCallback;

	DeleteAllClickListener(ChatTabNotifMenuDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
		cancelCallback = new CancelCallback(this);
		confirmCallback = new DeleteConfirmCallback(this);
	}
	
	@Override
	public final void onClick(View view)
	{
		// The menu is dismissed before the confirmation appears, so the two are not shown
		// together.
		dialog.dismiss();
		AppUtils.createDialog(this.owner.activity, this.owner.activity.getString(R.string.confirm_will_delete_all), this.owner.activity.getString(R.string.confirm_delete_all), confirmCallback, cancelCallback).show();
	}
}
