/*
 * Adapter for the chat list. Its count and rows come from the owning fragment's chats vector
 * rather than the adapter's own items, so replacing that vector and calling notifyDataSetChanged
 * is enough to refresh it. Each row shows the last message, its time and the peer's mobile number,
 * plus an ad title and picture that AdLookupTask fills in later.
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

final class ChatListAdapter extends ArrayAdapter
{
  final ChatListFragment owner;
  
  public ChatListAdapter(ChatListFragment chatListFragment, Context context)
  {
    super(context, android.R.layout.simple_list_item_1);
    this.owner = chatListFragment;
  }
  
  @Override
  public final int getCount()
  {
    return this.owner.chats.size();
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Every call inflates a new row and starts its own ad lookup, so a row that scrolls back into
    // view is looked up again.
    View view = this.owner.activity.getLayoutInflater().inflate(R.layout.lay_other_chat_item, null);
    
    ChatListItem listItem = (ChatListItem)this.owner.chats.get(position);
    TextView lastText = (TextView)view.findViewById(R.id.lastChatPM);
    TextView lastTextTime = (TextView)view.findViewById(R.id.lastChatPMTime);
    TextView mobileTxt = (TextView)view.findViewById(R.id.mobile);
    TextView adsTxt = (TextView)view.findViewById(R.id.adsName);
    ImageView adsImage = (ImageView)view.findViewById(R.id.adsImage);
    adsTxt.setText("نام آگهی");
    
    new AdLookupTask(this.owner, adsImage, adsTxt, listItem.token).execute();
    
    lastText.setText(listItem.lastMessage);
    // Only the text between the first and second '-' of dateTime is shown: "x-12:30-y" shows
    // 12:30. A dateTime with no '-' throws here.
    lastTextTime.setText(StringUtils.toPersianDigits(listItem.dateTime.split("-")[1]));
    
    // Show the full number only when allowed, otherwise mask its middle digits
    if (UiUtils.getPreference(this.owner.activity, listItem.mobile).equals("1")) {
      mobileTxt.setText(StringUtils.toPersianDigits(listItem.mobile));
    } else {
      // Keeps characters 0–3 and 7 on, so 09121234567 becomes 0912XXX4567 and a 10-digit
      // number keeps its last three.
      mobileTxt.setText(StringUtils.toPersianDigits(listItem.mobile.substring(0, 4) + "XXX" + listItem.mobile.substring(7)));
    }
    this.owner.itemSize = (UiUtils.baseTextSize * UiUtils.getScreenScale(this.owner.activity));
    UiUtils.applyFont((ViewGroup)view, UiUtils.getTypeface(this.owner.activity), this.owner.itemSize);
    
    return view;
  }
}
