/*
 * Shows a fixed web page in a WebView under a header with a back button, after applying the app
 * font and the status bar colour. It also installs a CrashReporter as the default handler for
 * uncaught exceptions.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.calbevio.MainActivity;
import com.calbevio.R;

public class TarefeActivity extends Activity  {
	private float screenScale;
	private View.OnClickListener backClickListener = new TarefeCloseListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tarefe);
		// Replaces the default uncaught exception handler for every thread without its own
		// handler, passing this activity and MainActivity.class.
		Thread.setDefaultUncaughtExceptionHandler(new com.calbevio.json.CrashReporter(this, MainActivity.class));

		// Base text size times the screen scale; applyFont uses it for the views under llMain.
		screenScale = com.welrivo.utils.ui.UiUtils.baseTextSize * com.welrivo.utils.ui.UiUtils.getScreenScale(this);
		com.welrivo.utils.ui.UiUtils.applyFont((ViewGroup) findViewById(R.id.llMain), com.welrivo.utils.ui.UiUtils.getTypeface(this), screenScale);
		
		// Back button
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		
		// setStatusBarColor exists only from API 21, so older devices skip this block.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.head_bg_color));
		}
				
		WebView vwTarefe = (WebView) findViewById(R.id.vwTarefe);
		vwTarefe.loadUrl("http://www.listings.example/price");
	}
	
		
}
