/*
 * Login screen with two modes: plain email entry, or a preregister mode used when the
 * "preregister_activity" setting is non-empty. In preregister mode the input asks for a
 * verification code, its tag keeps the pending email, and a no-email button appears. Listener
 * objects built with this activity handle back, sign-in, reset and the two API responses.
 * completeLogin later saves the tagged email and returns result 1001.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calbevio.MainActivity;
import com.calbevio.R;

public class LoginActivity extends Activity  {
	
	/**
	 * Base text size times the screen scale; applyFont sizes the views under llMain with it.
	 */
	private float screenScale;
	private View.OnClickListener backClickListener = new LoginCloseListener(this);
	private View.OnClickListener signInClickListener = new LoginSubmitListener(this);
	com.calbevio.api.ResponseListener loginResponseListener = new EmailLookupResponseHandler(this);
	com.calbevio.api.ResponseListener registerResponseListener = new SendEmailResponseHandler(this);
	private View.OnClickListener noEmailClickListener = new LoginResetListener(this);
	
	EditText emailInput;
	Button signInButton;
	View noEmailButton;
	com.welrivo.utils.db.SettingsTable prefs;
	
	/**
	 * Switches the form to code entry: the tag keeps the pending email for completeLogin, and the
	 * text is cleared so the user types a code.
	 */
	final void enterPreregisterMode(String preregisterEmail) {
		emailInput.setHint(R.string.field_hint_verification_code);
		emailInput.setTag(preregisterEmail);
		emailInput.setText("");
		signInButton.setText(R.string.warning_bar_login);
	}
	
	// Saves the pending email as the login email, clears the preregister state and closes with result 1001
	final void completeLogin() {
		// Relies on enterPreregisterMode having set the tag; with no tag, getTag() returns null
		// and toString() throws.
		prefs.setSetting("savedEmailLogin", emailInput.getTag().toString());
		prefs.setSetting("preregister_activity", "");
		setResult(1001);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Installs a CrashReporter, given MainActivity.class, as the handler for uncaught
		// exceptions on any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new com.calbevio.json.CrashReporter(this, MainActivity.class));

		screenScale = com.welrivo.utils.ui.UiUtils.baseTextSize * com.welrivo.utils.ui.UiUtils.getScreenScale(this);
		com.welrivo.utils.ui.UiUtils.applyFont((ViewGroup) findViewById(R.id.llMain), com.welrivo.utils.ui.UiUtils.getTypeface(this), screenScale);
		
		// Back button
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		signInButton = (Button) findViewById(R.id.btnSignIn);
		signInButton.setOnClickListener(signInClickListener);
		emailInput = (EditText) findViewById(R.id.etEmail);
		
		// setStatusBarColor needs API 21, so older devices keep the default status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.head_bg_color));
		}
		
		prefs = com.welrivo.utils.db.SettingsTable.getInstance(this);
		String preregisterEmail = prefs.getString("preregister_activity");
		
		// noEmailButton stays null unless this branch runs.
		if (preregisterEmail != null && preregisterEmail.length() > 0) {
			enterPreregisterMode(preregisterEmail);
			noEmailButton = findViewById(R.id.btnNoEmail);
			noEmailButton.setVisibility(View.VISIBLE);
			noEmailButton.setOnClickListener(noEmailClickListener);
		}
	}
}
