/*
 * Chat login screen with a back button, a sign-in button and a mobile-number field. Their click
 * and response handlers are listener objects built with this activity. If a chat username is
 * already stored, the screen closes at once with RESULT_OK. completeLogin stores the credentials,
 * then either returns to the caller or opens the next chat screen, depending on intent extras.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.components.chatmodule.services.ChatModuleService;
import com.calbevio.api.ResponseListener;

public class ChatValidationPage extends Activity {

	EditText mobileInput;
	Button signInButton;
	/**
	 * Package-visible state. completeLogin stores username and password exactly as they stand, so
	 * both must be set before it runs.
	 */
	boolean validated;
	String username;
	String password;
	private float scaledTextSize;
	private View.OnClickListener backClickListener = new ChatValidationCloseListener(this);
	ResponseListener sendCodeListener = new SendCodeResponseHandler(this);
	ResponseListener verifyCodeListener = new VerifyCodeResponseHandler(this);
	private View.OnClickListener signInClickListener = new ChatSendCodeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_chat);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.head_bg_color));
		}
		scaledTextSize = UiUtils.getScreenScale(this) * UiUtils.baseTextSize;
		UiUtils.applyFont((ViewGroup) findViewById(R.id.llMain),
				UiUtils.getTypeface(this), scaledTextSize);
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		signInButton = (Button) findViewById(R.id.btnSignIn);
		signInButton.setOnClickListener(signInClickListener);
		mobileInput = (EditText) findViewById(R.id.etMobile);
		String savedUsername = UiUtils.getPreference(this,
				"ejabbed_username");
		// A non-empty stored username counts as already logged in. finish() only schedules
		// closing; the views set up above are already in place.
		if (savedUsername != null && savedUsername.length() > 0) {
			setResult(RESULT_OK);
			finish();
		}
	}

	protected final void completeLogin() {
		UiUtils.setPreference(this, "ejabbed_username",
				username);
		UiUtils.setPreference(this, "ejabbed_password",
				password);
		// The optional service start comes before the branches, so it happens on every path.
		if (getIntent().getBooleanExtra(
				"START_CHAT_SERVICE", false)) {
			startService(new Intent(this, ChatModuleService.class));
		}
		// ENABLE_CHAT means the caller only wants a login result, so nothing new is opened.
		// Otherwise from_call_dialog opens MasterChatView with three extras copied from the
		// incoming intent, and any other case opens ChatTabActivity. Every path ends with
		// RESULT_OK and finish().
		if (getIntent().getBooleanExtra(
				"ENABLE_CHAT", false)) {
			setResult(RESULT_OK);
			finish();
		} else {
			if (getIntent().getBooleanExtra(
					"from_call_dialog", false)) {
				Intent chatIntent = new Intent(this,
						MasterChatView.class);
				chatIntent.putExtra("CHAT_ADs_USERNAME", getIntent().getStringExtra("CHAT_ADs_USERNAME"));
				chatIntent.putExtra("token", getIntent().getStringExtra("token"));
				chatIntent.putExtra("ADs_NAME", getIntent().getStringExtra("ADs_NAME"));
				startActivity(chatIntent);
			} else {
				startActivity(new Intent(ChatValidationPage.this,
						ChatTabActivity.class));
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * runOnUiThread lets code running off the main thread trigger ChatCodeSentRunnable; on the
	 * main thread it runs at once.
	 */
	protected final void postOnUiThread() {
		this.runOnUiThread(new ChatCodeSentRunnable(this));
	}

}
