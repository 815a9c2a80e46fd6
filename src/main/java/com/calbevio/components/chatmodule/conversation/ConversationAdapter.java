/*
 * Loads the ChatMessage rows of one token from ChatHistoryTable into items and turns each position
 * into a freshly inflated row. getView picks the layout from the body (REQUEST_CONTACT has its
 * own), from the type (1 is outgoing, anything else is incoming and shows the sender's number) and
 * from whether a date header is due. SEND_CONTACT rows get a call button wired to
 * CallClickListener.
 */
package com.calbevio.components.chatmodule.conversation;

import android.app.Activity;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.date.DateNames;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.components.emojicon.EmojiconTextView;

import java.util.Vector;

public final class ConversationAdapter extends ArrayAdapter {

	/**
	 * ChatMessage rows for the current token, in the order queryWhere returned them; getCount and
	 * getView index into it directly.
	 */
	private Vector items;
	private ChatHistoryTable messageStore;
	Activity activity;
	/**
	 * Maps a list position to its ChatMessage and holds at most 100 entries; it stays valid only
	 * while items is unchanged.
	 */
	private LruCache itemCache = new LruCache(100);
	private float density;

	public ConversationAdapter(Activity activity,
			ChatHistoryTable messageStore, String messageToken) {
		super(activity, android.R.layout.simple_list_item_1);
		this.activity = activity;
		this.messageStore = messageStore;
		density = UiUtils.getScreenScale(activity);
		// LIKE with no % or _ in the pattern matches the whole token; a % or _ inside the token
		// still acts as a wildcard.
		items = this.messageStore.queryWhere("token LIKE '"
				+ escapeQuotes(messageToken) + "'");
	}

	/**
	 * Reloads items for another token. It does not notify the list, so the caller has to trigger a
	 * redraw before the new rows show.
	 */
	public void filterByToken(String token) {
		items = this.messageStore.queryWhere("token LIKE '" + escapeQuotes(token) + "'");
		// the cache is keyed by position, so rows of the previous list must not be shown again
		itemCache.evictAll();
	}

	// doubles single quotes so the value cannot end the SQL string literal
	private static String escapeQuotes(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ChatMessage message = (ChatMessage) itemCache.get(position);
		if (message == null) {
			message = (ChatMessage) items.get(position);
			itemCache.put(position, message);
		}

		LinearLayout rootView = null;
		// Font size for every text in the row, scaled by the screen factor: with a factor of 2
		// this is 60.
		float textSize = 30 * density;

		// a received contact makes the sender's full number visible
		if (message.body.equals("SEND_CONTACT") && message.type.equals("2")) {
			UiUtils.setPreference(activity, message.mobile, "1");
		}

		// Contact requests get their own layout with only the font applied; none of the date,
		// time, number or content fields below are set for them.
		if (message.body.equals("REQUEST_CONTACT")) {
			rootView = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.lay_request_contact, null);
			UiUtils.applyFont(rootView, UiUtils.getTypeface(activity), textSize);
		} else {
			// a date header opens each day: the first row, and any row dated unlike the one above it
			if (position != 0 && ((ChatMessage) items.get(position - 1)).date.equals(message.date)) {// no date header
				if (Integer.valueOf(message.type) == 1) {
					rootView = (LinearLayout) activity
							.getLayoutInflater()
							.inflate(R.layout.conversation_list_item_out, null);
				} else {
					rootView = (LinearLayout) activity
							.getLayoutInflater()
							.inflate(R.layout.conversation_list_item_in, null);
					if (UiUtils.getPreference(activity,message.mobile)
							.equals("1")) {
						String shownMobile;
						shownMobile = StringUtils.toPersianDigits(message.mobile);
						((TextView) rootView.findViewById(R.id.mobile))
								.setText(shownMobile);
					} else {
						// Keeps characters 0 to 3 and everything from 7 on, with XXX in place of
						// the three between: ABCDEFGHIJK becomes ABCDXXXHIJK. A number shorter
						// than seven characters throws here.
						String shownMobile = message.mobile.substring(0, 4);
						shownMobile = shownMobile + "XXX"
								+ message.mobile.substring(7);
						shownMobile = StringUtils.toPersianDigits(shownMobile);
						((TextView) rootView.findViewById(R.id.mobile))
								.setText(shownMobile);
					}
				}
			} else {// with date header
				if (Integer.valueOf(message.type) == 1) {
					rootView = (LinearLayout) activity.getLayoutInflater()
							.inflate(R.layout.conversation_list_item_out_date,
									null);
				} else {
					rootView = (LinearLayout) activity.getLayoutInflater()
							.inflate(R.layout.conversation_list_item_in_date,
									null);
					if (UiUtils.getPreference(activity,message.mobile)
							.equals("1")) {
						String shownMobile = StringUtils.toPersianDigits(message.mobile);
						((TextView) rootView.findViewById(R.id.mobile))
								.setText(shownMobile);
					} else {
						String shownMobile = message.mobile.substring(0, 4);
						shownMobile = shownMobile + "XXX"
								+ message.mobile.substring(7);
						shownMobile = StringUtils.toPersianDigits(shownMobile);
						((TextView) rootView.findViewById(R.id.mobile))
								.setText(shownMobile);
					}
				}
				((TextView) rootView.findViewById(R.id.msg_date))
						.setText(formatDateLabel(message.date));
			}
			EmojiconTextView tvContent = ((EmojiconTextView) rootView
					.findViewById(R.id.content));
			((TextView) rootView.findViewById(R.id.time)).setText(StringUtils.toPersianDigits(message.time));
			tvContent.setText(message.body);

			if (message.body.equals("SEND_CONTACT")) {
				rootView.findViewById(R.id.call).setVisibility(View.VISIBLE);
				if (message.type.equals("2")) {
					UiUtils.setPreference(activity, message.mobile, "1");
				}
				if (message.mobile != null) {
					tvContent.setText("");
					tvContent.setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.lblCall)).setText(StringUtils
					 .toPersianDigits(message.mobile));
				}


				// The listener captures this row's mobile, which may be null; CallClickListener
				// then ignores the click.
				rootView.findViewById(R.id.call).setOnClickListener(
						new CallClickListener(this, message.mobile));
			}
			UiUtils.applyFont(rootView, UiUtils.getTypeface(activity), textSize);
		}
		return rootView;
	}

	/**
	 * Expects slash-separated parts, with the day third and a 1-based month second: for a/3/7 it
	 * gives 7 followed by months[2], passed through toPersianDigits. Any failure yields an empty
	 * label, such as null input, too few parts, or a month that is not a number or lies outside
	 * the array.
	 */
	private static String formatDateLabel(String strDate) {
		String dateUInoDay = "";
		try {
			String finalStr = "";
			String day = strDate.split("/")[2];
			int monthNumber = Integer.valueOf(strDate.split("/")[1]) - 1;
			String month = DateNames.months[monthNumber];
			finalStr = day + " " + month;
			finalStr = StringUtils.toPersianDigits(finalStr);
			dateUInoDay = finalStr;
		} catch (Exception e) {
		}
		return dateUInoDay;
	}

}
