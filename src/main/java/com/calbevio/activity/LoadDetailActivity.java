/*
 * Entry point for ad links. It finds the ad token, prepares the database and shows that ad's
 * detail dialog, then finishes when the dialog is dismissed.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.calbevio.components.ItemDetailDialog;
import com.welrivo.utils.db.DatabaseHelper;

/**
 * Opens a shared ad link (http://www.app-server.example/s/&lt;token&gt;) or an intent with a "token"
 * extra in an ItemDetailDialog, and closes when the dialog goes away.
 */
public class LoadDetailActivity extends Activity implements DialogInterface.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An explicit token extra wins over the link; if both are missing, token stays null and is
		// still passed to the dialog.
		String token = getIntent().getStringExtra("token");
		Uri data = getIntent().getData();
		if (token == null && data != null) {
			// The last path segment is the token, so a link ending in /s/abc123 gives abc123.
			token = data.getLastPathSegment();
		}
		// A link may open the app for the first time: the database is prepared as MainActivity does.
		DatabaseHelper.getInstance(this);
		DatabaseHelper.prepareDatabase(this);
		// backListener only fires on Back, so a dismiss (close button, ad removed) also finishes.
		ItemDetailDialog dialog = new ItemDetailDialog(this, token, new LoadDetailDialogListener(this));
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishing returns the user to whatever screen opened the link.
		finish();
	}
}
