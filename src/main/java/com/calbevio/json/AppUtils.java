/*
 * Static helpers shared by the screens: reading JSON fields with fallback defaults instead of
 * exceptions, turning a listing's price id and value into a display label, formatting elapsed time
 * as Persian relative phrases, scanning the local ads and blocked-user tables, building a card
 * background, and mapping one-letter post status codes to resource ids. Several results are cached
 * in static fields for the life of the process: the icon typeface, the tablet flag and the item
 * page size. getItemSize reads isTablet on its first call and never recomputes, so isLargeScreen
 * has to run before it for tablets to get the larger page size.
 */
package com.calbevio.json;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.string.StringUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.database.BlockedUser;
import com.calbevio.components.chatmodule.database.BlockedUsersTable;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.data.TableRecord;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils
{
	public static Dialog createDialog(Activity context, String title, String message, DialogCallback okHandler, DialogCallback cancelHandler){
		return new DualButtonDialog(context, title, message, okHandler, cancelHandler, context);
	}
	private static Typeface iconTypeface;
	/**
	 * Loads the icon font from assets once and reuses it afterwards; only the first caller's
	 * context is used for the load.
	 */
	public static Typeface getIconTypeface(Context context){
		if (iconTypeface == null)
		{
			iconTypeface = Typeface.createFromAsset(context.getAssets(), "font/icons.ttf");
		}
		return iconTypeface;
	}
	/**
	 * Stacks a light grey layer under a white layer. The white layer is inset 2 pixels from the
	 * top, so a 2-pixel grey line shows along the top edge. All eight corner radii are zero, so
	 * both shapes are plain rectangles.
	 */
	public static Drawable createCardBackground() {
		float[] borderRadius = new float[8];
		borderRadius[0] = 0F;
		borderRadius[1] = 0F;
		borderRadius[2] = 0F;
		borderRadius[3] = 0F;
		borderRadius[4] = 0F;
		borderRadius[5] = 0F;
		borderRadius[6] = 0F;
		borderRadius[7] = 0F;


		RoundRectShape borderShape = new RoundRectShape(borderRadius, null, null);
		ShapeDrawable border = new ShapeDrawable(borderShape);
		border.getPaint().setColor(0xFFDDDDDD);

		RoundRectShape fillShape = new RoundRectShape(borderRadius, null, null);
		ShapeDrawable fill = new ShapeDrawable(fillShape);
		fill.getPaint().setColor(Color.WHITE);

		Drawable[] layers = new Drawable[] {border, fill};

		LayerDrawable background = new LayerDrawable(layers);
		background.setLayerInset(0, 0, 0, 0, 0);
		background.setLayerInset(1, 0, 2, 0, 0);
		return background;
	}

	/**
	 * time is a Unix timestamp in seconds. Elapsed minutes are bucketed: under 15, under 30 and
	 * under 60 give fixed phrases; under a day gives whole hours, under a week whole days, under
	 * 30 days whole weeks, and anything longer gives 30-day months. Each number is converted to
	 * Persian digits. Example: 230 minutes ago falls in the hours bucket as 230/60 = 3. A future
	 * timestamp gives negative minutes and lands in the first bucket.
	 */
	public static String formatTimeAgo(int time){
		long secs = System.currentTimeMillis() / 1000 - time;
		long mins = (secs / 60);
		if (mins < 15) return "دقایقی پیش";
		if (mins < 30) return "یک ربع پیش";
		if (mins < 60) return "نیم ساعت پیش ";
		if (mins < (24 * 60)) return StringUtils.toPersianDigits("" + (mins / 60)) + " ساعت پیش ";
		if (mins < (7 * 24 * 60)) return StringUtils.toPersianDigits("" + (mins / (24 * 60))) + " روز پیش ";
		if (mins < (30 * 24 * 60)) return StringUtils.toPersianDigits("" + (mins / (7 * 24 * 60))) + " هفته پیش";
		return StringUtils.toPersianDigits(""+ (mins / (30 * 24 * 60)))  + " ماه پیش";
	}

	/**
	 * Uses the default keys p_i for the price id and p_n for the price value.
	 */
	public static String getPriceLabel(JSONObject item, TableRecord category, Activity activity){
		return getPriceLabelWithKeys(item, category, activity, "p_i", "p_n");
	}
	/**
	 * Suppose the price id matches an entry in the category's JSON array. If that entry's
	 * price_user is "1", the raw value gets thousands separators, Persian digits and the tomans
	 * string, or becomes empty when it is the literal text "null". Any other matching entry
	 * replaces the value with its price_name. With no match the raw value is returned unchanged,
	 * or empty if the key is absent.
	 */
	public static String getPriceLabelWithKeys(JSONObject item, TableRecord category, Activity activity, String idKey, String valueKey){
		JSONObject priceType = findPriceById(AppUtils.optString(item, idKey, ""), category);
		String priceValue = AppUtils.optString(item, valueKey, "");

		if (priceType != null) {
			if (AppUtils.optString(priceType, "price_user", "").compareTo("1") == 0) {
				if (priceValue.compareTo("null") != 0)
					priceValue = StringUtils.toPersianDigits(NumberUtils.addThousandsSeparators(priceValue)) + " " + activity.getString(R.string.tomans);
				else
					priceValue = "";
			}
			else
				priceValue = AppUtils.optString(priceType, "price_name", "");
		}
		return priceValue;
	}

	/**
	 * Returns -1 when the key is missing or its value is not an int.
	 */
	public static int optInt(JSONObject object, String name){
		int value = -1;
		try{
			value = object.getInt(name);
		}catch(JSONException e){ }
		return value;
	}
	/**
	 * Loads every row of the local ads table and compares each adsToken with token exactly; the
	 * scan stops at the first match.
	 */
	public static boolean isMyAd(Context context, String token) {
		boolean found = false;
		MyAdsTable table = new MyAdsTable(context);
		Vector myAds = table.queryWhere("");
		for (int i = 0; i < myAds.size(); i++) {
			MyAd ad = (MyAd)myAds.get(i);
			if (ad.adsToken.equals(token)) {
				found = true;
				break;
			}
		}
		return found;
	}
	public static boolean isBlockedUser(Context context, String name) {
		boolean found = false;
		BlockedUsersTable table = new BlockedUsersTable(context);
		Vector blockedUsers = table.queryWhere("");
		String username = name.replace("@", "");
		for (int i = 0; i < blockedUsers.size(); i++){
			String blocked = ((BlockedUser)blockedUsers.get(i)).username.replace("@", "");
			if (blocked.equals(username)) {
				found = true;
				break;
			}
		}
		return found;
	}
	public static String optStringOrEmpty(JSONObject object, String name){
		return optString(object, name, "");
	}

	/**
	 * Returns defaultValue when object is null or the key is missing.
	 */
	public static String optString(JSONObject object, String name, String defaultValue){
		if (object != null)
			try{ defaultValue = object.getString(name); }catch (JSONException e) {}
		return defaultValue;
	}

	public static boolean optBoolean(JSONObject object, String name){
		boolean value = false;
		try{ value = object.getBoolean(name); }catch (JSONException e) { }
		return value;
	}

	/**
	 * Linear search of the category's JSON array for the entry whose type_id equals id. Entries
	 * that are not objects are skipped. null means there was no match or no array.
	 */
	public static JSONObject findTypeById(String id, TableRecord category){
		if (category.jsonArray != null) {
			for (int i = 0; i < category.jsonArray.length(); i++) {
				try {
					JSONObject curr = category.jsonArray.getJSONObject(i);
					if (optString(curr, "type_id", "").compareTo(id) == 0) {
						return curr;
					}
				} catch (JSONException e) {
				}
			}
		}
		return null;
	}
	/**
	 * Same search keyed on price_id. An entry without price_id throws inside the loop, and
	 * continue skips it.
	 */
	private static JSONObject findPriceById(String id, TableRecord category){
		if (category.jsonArray != null) {
			for (int i = 0; i < category.jsonArray.length(); i++) {
				try {
					JSONObject curr = category.jsonArray.getJSONObject(i);
					if (curr.getString("price_id").compareTo(id) == 0) {
						return curr;
					}
				} catch (JSONException e) {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * The text travels as the "message" extra of a broadcast with this action; receivers must
	 * register for the same action string.
	 */
	public static void sendMessageBroadcast(Context context, String message){
		Intent intent = new Intent("com.calbevio.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
	/**
	 * When the item's p1 flag is true, the view shows the urgent label in urgentColor on a
	 * background; otherwise it shows value in normalColor with no background. Both branches set
	 * text, color and background, so a reused view never keeps state from the other branch.
	 */
	public static void setUrgentOrText(TextView view, JSONObject item, String value, int urgentColor, int normalColor){
		if (AppUtils.optBoolean(item, "p1")) {
			view.setTextColor(urgentColor);
			view.setText(R.string.urgent);
			view.setBackgroundResource(R.drawable.btn_bg_clean_default);
		}else{
			view.setText(value);
			view.setTextColor(normalColor);
			view.setBackgroundDrawable(null);
		}
	}

	
	/**
	 * Zero means the size has not been chosen yet.
	 */
	private static int itemSize = 0;
	/**
	 * Page size for ad loading: 38 on tablets, 24 otherwise, fixed after the first call.
	 */
	public static int getItemSize(){
		if (itemSize == 0){
			if (isTablet)
				itemSize = 38;
			else
				itemSize = 24;
		}
		return itemSize;
	}
	/**
	 * Posts to the UI thread, so it can be called from a network or worker thread.
	 */
	public static void showToast(String message, Activity context){
		context.runOnUiThread(new ToastTask(context, message));
	}

	/**
	 * Same threading as showToast; the dialog is built inside the launcher when it runs.
	 */
	public static void showDialogWithAction(String message, String link, View.OnClickListener clickListener, Activity context) {
		context.runOnUiThread(new ClickDialogLauncher(context, message, link, clickListener));
	}

	public static void showDialogWithCallback(String message, String link, DialogCallback callback, Activity context) {
		context.runOnUiThread(new ConfirmDialogLauncher(context, message, link, callback));
	}

	private static boolean isTablet = false;
	/**
	 * Non-null once the screen has been measured; only its nullness is checked.
	 */
	private static String screenSizeCheck = null;
	/**
	 * Measures the physical diagonal once from pixel counts and dpi; 6.5 inches or more counts as
	 * a tablet. Example: 1080x1920 px at 420 dpi on both axes is about 2.57 by 4.57 inches, a
	 * 5.2-inch diagonal, so not a tablet.
	 */
	public static boolean isLargeScreen(Activity activity) {
		if (screenSizeCheck == null){
		    DisplayMetrics metrics = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
	        float yInches= metrics.heightPixels/metrics.ydpi;
	        float xInches= metrics.widthPixels/metrics.xdpi;
	        
	        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
	        if (diagonalInches>=6.5){
	            //6.5inch device or bigger
	        	isTablet = true;
	        }else{
	            //smaller device
	        	isTablet = false;
	        }
			screenSizeCheck = "x";
		}
		return isTablet;
	}

	/**
	 * The three arrays and statusCodes are parallel: index i in each belongs to the i-th character
	 * of statusCodes, so all four must change together.
	 */
	public static int[] statusTitles = new int[] {
		R.string.post_status_waiting_for_review,
		R.string.post_status_rejected,
		R.string.post_status_waiting_for_payment,
		R.string.post_status_needs_changes,
		R.string.post_status_published,
		R.string.post_status_in_publish_queue,
		R.string.post_status_archive
	};

	public static int[] statusLabels = new int[] {
		R.string.post_status_N,
		R.string.post_status_I,
		R.string.post_status_W,
		R.string.post_status_E,
		R.string.post_status_P,
		R.string.post_status_X,
		R.string.post_status_R
	};
	public static int[] statusColors = new int[] {
		R.color.monrazer_taiid_nazer,
		R.color.taiid_nashode,
		R.color.montazer_pardakht,
		R.color.niaz_betaghiirat,
		R.color.taiid_shode,
		R.color.dar_saf,
		R.color.archiv_shode
	};
	/**
	 * N, I, W, E, P, X and R map to indexes 0 to 6.
	 */
	public static String statusCodes = "NIWEPXR";
	// Returns {color, title, label} resource ids; unknown codes map to the first status.
	public static int[] getStatusInfo(String code){
		int[] ret = new int[3];
		// indexOf matches a substring, so a multi-letter code that appears as a run, such as "WE",
		// gives the index of its first letter (2); an empty code gives 0.
		int idx = statusCodes.indexOf(code);
		if (idx < 0) idx = 0;
		ret[0] = statusColors[idx];
		ret[1] = statusTitles[idx];
		ret[2] = statusLabels[idx];
		return ret;
	}
}
