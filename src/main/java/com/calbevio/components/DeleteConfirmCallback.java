/*
 * Confirm action for delete-all: it empties the chat history table and the chat list table, closes
 * the dialog, then calls the menu's tabListener.
 */
package com.calbevio.components;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatsListTable;

final class DeleteConfirmCallback
	implements DialogCallback
{
	final DeleteAllClickListener owner;
	
	DeleteConfirmCallback(DeleteAllClickListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onClick(Dialog dialog)
	{
		(new ChatHistoryTable(this.owner.owner.activity)).deleteAll();
	    (new ChatsListTable(this.owner.owner.activity)).deleteAll();
        dialog.dismiss();
        // This runs after both deleteAll calls, so the listener sees the emptied tables.
        this.owner.owner.tabListener.invoke();
	}
}
