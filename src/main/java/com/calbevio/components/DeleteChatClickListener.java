/*
 * Deletes a chat. It closes the menu, removes every row whose token matches this chat from both
 * the chat history table and the chat list table, then finishes the host activity.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatsListTable;

final class DeleteChatClickListener implements View.OnClickListener {
	final ChatPageMenuDialog owner;

	DeleteChatClickListener(ChatPageMenuDialog chatPageMenuDialog) {
		owner = chatPageMenuDialog;
	}

	public final void onClick(View view) {
		owner.dialog.dismiss();

		// Escape quotes so the token stays inside the SQL literal
		String escapedToken = String.valueOf(owner.token).replace("'", "''");

		ChatHistoryTable chatHistoryTable = new ChatHistoryTable(owner.activity);
		chatHistoryTable.deleteWhere("token LIKE '" + escapedToken + "'");

		ChatsListTable chatsListTable = new ChatsListTable(owner.activity);
		chatsListTable.deleteWhere("token LIKE '" + escapedToken + "'");

		// Closes the host activity only after both deletions have run.
		owner.activity.finish();
	}
}
