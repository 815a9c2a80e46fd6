/*
 * Binds rows of the other-chats list. For each position it inflates a row and fills the last
 * message, its time and the sender's mobile number from the ChatListItem. It also starts a lookup
 * that later fills the ad title and image, and applies the app font and scaled text size.
 */
package com.calbevio.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.database.ChatListItem;

/**
 * Row data comes from owner.chats rather than the ArrayAdapter's own list, which is why getCount
 * is overridden.
 */
final class OtherChatListAdapter extends ArrayAdapter {
    final OtherChatListFragment owner;

    public OtherChatListAdapter(final OtherChatListFragment owner,
                            Context context) {
        // The layout passed here is never used, because getView inflates lay_other_chat_item
        // itself.
        super(context, android.R.layout.simple_list_item_1);
        this.owner = owner;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        // Each call inflates a new row and starts its own ad lookup, so rebinding a position
        // requests that ad again.
        View row = this.owner.activity.getLayoutInflater().inflate(R.layout.lay_other_chat_item, null);
        ChatListItem item = (ChatListItem) this.owner.chats.get(pos);
        TextView lastChatView = (TextView) row.findViewById(R.id.lastChatPM);
        TextView chatTimeView = (TextView) row.findViewById(R.id.lastChatPMTime);
        TextView mobileView = (TextView) row.findViewById(R.id.mobile);
        TextView adsTitleView = (TextView) row.findViewById(R.id.adsName);
        ImageView adImageView = (ImageView) row.findViewById(R.id.adsImage);
        // Placeholder text shown until the ad lookup returns a title.
        adsTitleView.setText("نام آگهی");
        new AdsIdFetchTask(this.owner,
                adImageView,
                adsTitleView,
                item.token).execute();
        // lastMessage is shown as stored, while the time and mobile number go through
        // toPersianDigits.
        lastChatView.setText(item.lastMessage);
        // The time must contain "-", and only the part after it is shown. For example, "a-b" shows
        // "b". Without "-" this throws ArrayIndexOutOfBoundsException.
        chatTimeView.setText(StringUtils.toPersianDigits(item.dateTime.split("-")[1]));
        // A preference keyed by the mobile number with value "1" reveals the full number.
        if (UiUtils.getPreference(this.owner.activity, item.mobile).equals("1")) {
            mobileView.setText(StringUtils.toPersianDigits(item.mobile));
        } else {
            // Mask the middle digits of the mobile number
            mobileView.setText(StringUtils.toPersianDigits(item.mobile.substring(0, 4) + "XXX" + item.mobile.substring(7)));
        }
        // The scaled size is recomputed for every row and stored on the fragment, where
        // onCreateView sets the same value.
        this.owner.textSize = UiUtils.baseTextSize * UiUtils.getScreenScale(this.owner.activity);
        UiUtils.applyFont((ViewGroup) row, UiUtils.getTypeface(this.owner.activity), this.owner.textSize);
        return row;
    }

    @Override
    public int getCount() {
        // Counts owner.chats, so the list follows whatever vector reloadChats last stored there.
        return this.owner.chats.size();
    }
}
