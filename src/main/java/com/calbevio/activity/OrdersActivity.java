/*
 * Shows orders passed as a JSON array string in the "object" intent extra. Each element is
 * inflated into a lay_order_item row showing time, price with a tomans suffix, plan, payment key
 * and status, then added to llOrders with a 10dp top margin. Time and price use 0.7 of the screen
 * text size; the other labels use the full size. A parse failure closes the screen.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends Activity  {
	/**
	 * screenScale is the base text size times the screen scale, in pixels; textSize is 70% of it.
	 */
	private float screenScale, textSize;
	private View.OnClickListener backClickListener = new OrdersCloseListener(this);
	private LinearLayout ordersList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orders);

		screenScale = com.welrivo.utils.ui.UiUtils.baseTextSize * com.welrivo.utils.ui.UiUtils.getScreenScale(this);
		com.welrivo.utils.ui.UiUtils.applyFont((ViewGroup) findViewById(R.id.llMain), com.welrivo.utils.ui.UiUtils.getTypeface(this), screenScale);
		textSize = 0.7F * screenScale;
		
		// Back button
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.head_bg_color));
		}
		
		// Converted once before the loop and used as the top margin of every row.
		final int dp10 = NumberUtils.dpToPx(10, OrdersActivity.this);
		
		ordersList = (LinearLayout) findViewById(R.id.llOrders);
		String rawOrders = getIntent().getStringExtra("object");
		
		try {
			// A malformed extra, or an element that is not an object, throws JSONException, which
			// the catch below turns into finish().
			JSONArray ordersArray = new JSONArray(rawOrders);
			for (int i = 0; i < ordersArray.length(); i++) {
				JSONObject orderPost = ordersArray.getJSONObject(i);
				// Inflated without a parent, so layout params are set explicitly before the row is
				// added.
				View thisView = getLayoutInflater().inflate(R.layout.lay_order_item, null);
						
				TextView lblTime = (TextView) thisView.findViewById(R.id.lblTime);
				lblTime.setText(AppUtils.optStringOrEmpty(orderPost, "t"));
				lblTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				lblTime.setTypeface(UiUtils.getTypeface(this));

				String fieldPayPrice = NumberUtils.addThousandsSeparators(AppUtils.optStringOrEmpty(orderPost, "p"))+" "+getString(R.string.tomans);
				TextView lblPrice = (TextView) thisView.findViewById(R.id.lblPrice);
				lblPrice.setText(fieldPayPrice);
				lblPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				lblPrice.setTypeface(UiUtils.getTypeface(this));
				
				TextView lblType = (TextView) thisView.findViewById(R.id.lblType);
				String fieldPayType = AppUtils.optStringOrEmpty(orderPost, "plan");
				// Strips array syntax from the plan text: '[' is removed, ']' becomes a space and
				// quotes are dropped, so ["a","b"] shows as a,b followed by a space.
				lblType.setText(getString(R.string.type_service)+" : "+fieldPayType.replace("[", "").replace("]", " ").replace("\"", ""));
				lblType.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale);
				lblType.setTypeface(UiUtils.getTypeface(this));
				
				TextView lblKey = (TextView) thisView.findViewById(R.id.lblKey);
				String fieldKey = AppUtils.optStringOrEmpty(orderPost, "t_i");
				// An empty key hides the key label instead of showing the prefix alone.
				if (fieldKey != null && fieldKey.length() > 0)
					lblKey.setText(getString(R.string.pay_key)+": "+fieldKey );
				else lblKey.setVisibility(View.GONE);
				lblKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale);
				lblKey.setTypeface(UiUtils.getTypeface(this));
				
				TextView lblState = (TextView) thisView.findViewById(R.id.lblState);
				String fieldState = AppUtils.optStringOrEmpty(orderPost, "s");
				String payStatus = "";
				
				if (fieldState != null && fieldState.length() > 0)  {
					
					// Status "4" picks one fixed message and any other non-empty status picks the
					// other; an empty status leaves payStatus empty.
					if (fieldState.compareTo("4") == 0)
						payStatus = "\u0645\u0648\u0641\u0642\u064a\u062a \u0622\u0645\u06cc\u0632";
					else
						payStatus = "\u0646\u0627 \u0645\u0648\u0641\u0642 ";
				}
				
				// With no status text, the state label keeps whatever text the layout gave it.
				if (payStatus.length() > 0) {
					lblState.setText(getString(R.string.post_status)+" "+payStatus);
				}
				
				lblState.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale);
				lblState.setTypeface(UiUtils.getTypeface(this));
				
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = dp10;
				thisView.setLayoutParams(rowParams);
				ordersList.addView(thisView);
			}
		} catch (JSONException e) {
			// On any parse error the screen closes.
			finish();
		}
	}
}
