package com.calbevio.json;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
	public static Typeface getIconTypeface(Context context){
		if (iconTypeface == null)
		{
			iconTypeface = Typeface.createFromAsset(context.getAssets(), "font/icons.ttf");
		}
		return iconTypeface;
	}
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


		RoundRectShape rr2 = new RoundRectShape(borderRadius, null, null);
		ShapeDrawable d2 = new ShapeDrawable(rr2);
		d2.getPaint().setColor(0xFFDDDDDD);

		RoundRectShape rr3 = new RoundRectShape(borderRadius, null, null);
		ShapeDrawable d3 = new ShapeDrawable(rr3);
		d3.getPaint().setColor(0xFFFFFFFF);

		Drawable[] layers = new Drawable[] {d2, d3};

		LayerDrawable ld = new LayerDrawable(layers);
		ld.setLayerInset(0, 0, 0, 0, 0);
		ld.setLayerInset(1, 0, 2, 0, 0);
		return ld;
	}

	public static String formatTimeAgo(int tt){
		long secs = ((System.currentTimeMillis() / 1000)) - tt;
		long mins = (secs / 60);
		if (mins < 15) return "دقایقی پیش";
		if (mins < 30) return "یک ربع پیش";
		if (mins < 60) return "نیم ساعت پیش ";
		if (mins < (24 * 60)) return StringUtils.toPersianDigits("" + (((long)(mins / 60)))) + " ساعت پیش ";
		if (mins < (7 * 24 * 60)) return StringUtils.toPersianDigits("" + (((long)(mins / (24 * 60))))) + " روز پیش ";
		if (mins < (30 * 24 * 60)) return StringUtils.toPersianDigits("" + (((long)(mins / (7 * 24 * 60))))) + " هفته پیش";
		return StringUtils.toPersianDigits(""+ ((long)(mins / (30 * 24 * 60))))  + " ماه پیش";
	}

	public static String getPriceLabel(JSONObject item, TableRecord category, Activity activity){
		return getPriceLabelWithKeys(item, category, activity, "p_i", "p_n");
	}
	public static String getPriceLabelWithKeys(JSONObject item, TableRecord category, Activity activity, String key1, String key2){
		JSONObject priceType = findPriceById(AppUtils.optString(item, key1, ""), category);
		String priceValue = AppUtils.optString(item, key2, "");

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

	public static int optInt(JSONObject t, String name){
		int st = -1;
		try{
			st = t.getInt(name);
		}catch(JSONException e){ }
		return st;
	}
	public static boolean isMyAd(Context context, String token) {
		boolean founded = false;
		MyAdsTable users = new MyAdsTable(context);
		Vector chatUsers = users.queryWhere("");
		for (int i = 0; i < chatUsers.size(); i++) {
			MyAd curr = (MyAd)chatUsers.get(i);
			if (curr.adsToken.equals(token)) {
				founded = true;
				break;
			}
		}
		return founded;
	}
	public static boolean isBlockedUser(Context context, String name) {
		boolean founded = false;
		BlockedUsersTable tbl = new BlockedUsersTable(context);
		Vector chatGroups = tbl.queryWhere("");
		String n = name.replace("@", "");
		for (int i = 0; i < chatGroups.size(); i++){
			String token = ((BlockedUser)chatGroups.get(i)).username.replace("@", "");
			if (token.equals(n)) {
				founded = true;
				break;
			}
		}
		return founded;
	}
	public static String optStringOrEmpty(JSONObject t, String name){
		return optString(t, name, "");
	}

	public static String optString(JSONObject t, String name, String defaultValue){
		if (t != null)
			try{ defaultValue = t.getString(name); }catch (JSONException e) {}
		return defaultValue;
	}

	public static boolean optBoolean(JSONObject t, String name){
		boolean b = false;
		try{ b = t.getBoolean(name); }catch (JSONException e) { }
		return b;
	}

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

	public static void sendMessageBroadcast(Context context, String message){
		Intent in = new Intent("com.calbevio.DISPLAY_MESSAGE");
		in.putExtra("message", message);
		context.sendBroadcast(in);
	}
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

	
	private static int itemSize = 0;
	public static int getItemSize(){
		if (itemSize == 0){
			if (isTablet)
				itemSize = 38;
			else
				itemSize = 24;
		}
		return itemSize;
	}
	public static void showToast(String message, Activity context){
		context.runOnUiThread(new ToastTask(context, message));
	}

	public static void showDialogWithAction(String message, String link, View.OnClickListener clickListener, Activity context) {
		context.runOnUiThread(new ClickDialogLauncher(context, message, link, clickListener));
	}

	public static void showDialogWithCallback(String message, String link, DialogCallback callback, Activity context) {
		context.runOnUiThread(new ConfirmDialogLauncher(context, message, link, callback));
	}

	private static boolean isTablet = false;
	private static String screenSizeCheck = null;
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
	public static String statusCodes = "NIWEPXR";
	// Returns {color, title, label} resource ids; unknown codes map to the first status.
	public static int[] getStatusInfo(String code){
		int[] ret = new int[3];
		int idx = statusCodes.indexOf(code);
		if (idx < 0) idx = 0;
		ret[0] = statusColors[idx];
		ret[1] = statusTitles[idx];
		ret[2] = statusLabels[idx];
		return ret;
	}
}
