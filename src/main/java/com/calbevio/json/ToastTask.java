/*
 * Runnable that shows a short toast built from a custom layout, using the app typeface and a
 * screen-scaled text size. It inflates views, so showToast hands it to the UI thread.
 */
package com.calbevio.json;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

final class ToastTask implements Runnable
{
	private final Activity activity;
	private final String message;

	ToastTask(Activity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run()
	{
		Toast toast = new Toast(this.activity);
		toast.setDuration(Toast.LENGTH_SHORT);
		LinearLayout layout = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.layout_message, null);
		toast.setView(layout);
		TextView msg = (TextView)layout.findViewById(R.id.lblMessage);
		msg.setText(this.message);
		msg.setTypeface(UiUtils.getTypeface(activity));
		// The size in pixels is the screen scale times the base text size, the same formula the
		// fragments use for their text.
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getScreenScale(activity) * UiUtils.baseTextSize);
		toast.show();
	}
}
