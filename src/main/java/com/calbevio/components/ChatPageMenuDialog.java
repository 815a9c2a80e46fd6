/*
 * Builds and immediately shows a small menu over a chat page with four entries: view post, delete
 * chat, block user and request contact. Each entry's listener closes this dialog first and then
 * acts, using the activity, chat token and menu callback kept here.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.MasterChatView;

public final class ChatPageMenuDialog {
	/**
	 * The listeners are created as field initializers, which run before the constructor body wires
	 * them to the views.
	 */
	private View.OnClickListener viewPostListener = new ViewPostClickListener(this);

	private View.OnClickListener deleteChatListener = new DeleteChatClickListener(
			this);

	private View.OnClickListener blockUserListener = new BlockUserClickListener(this);

	private View.OnClickListener requestContactListener = new RequestContactClickListener(
			this);

	Activity activity;

	String token;
	MasterChatView.IONSelectMenu menuCallback;

	AlertDialog dialog;

	public ChatPageMenuDialog(Activity activity, String token,
			MasterChatView.IONSelectMenu menuCallback) {
		this.activity = activity;
		this.token = token;
		this.menuCallback = menuCallback;

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		dialog = builder.create();
		LayoutInflater inflater = this.activity.getLayoutInflater();
		View view = inflater
				.inflate(R.layout.lay_chat_page_menu_dialog, null);
		dialog.setView(view);

		// This attributes object is changed below, before show, so the gravity and offset apply
		// when the dialog appears.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		float scale = UiUtils.baseTextSize * UiUtils.getScreenScale(this.activity);
		UiUtils.applyFont((ViewGroup) view, UiUtils.getTypeface(this.activity),
				scale);

		View viewPost = view.findViewById(R.id.view_post);
		viewPost.setOnClickListener(viewPostListener);

		View deleteChat = view.findViewById(R.id.deleteChat);
		deleteChat.setOnClickListener(deleteChatListener);

		View blockUser = view.findViewById(R.id.blockUser);
		blockUser.setOnClickListener(blockUserListener);

		View requestContact = view.findViewById(R.id.request_contact);
		requestContact.setOnClickListener(requestContactListener);

		// Pins the dialog near the top-left corner, 10 pixels in and 100 pixels down.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = 10;
		lp.y = 100;

		this.dialog.show();
	}

	/**
	 * Called by RequestContactClickListener after it dismisses the dialog.
	 */
	protected final void requestContact() {
		menuCallback.onSelectRequestContactMenu("REQUEST_CONTACT");
	}
}
