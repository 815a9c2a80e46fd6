/*
 * Shows the chats whose myAds flag is 1. onCreateView loads them from ChatsListTable into the
 * chats vector and attaches a ChatListAdapter that reads that vector directly. reloadChats
 * re-queries and notifies the adapter, and a tap opens MasterChatView for that chat. Whether the
 * empty label or the list shows is decided once, in onCreateView.
 */
package com.calbevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.activity.ChatTabActivity;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatsListTable;

import java.util.Vector;

/**
 * Lists chats stored with myAds = 1. Each row's ad title is looked up separately and shown in its
 * row when it arrives.
 */
public final class ChatListFragment extends Fragment implements AdapterView.OnItemClickListener
{
  private ChatListAdapter adapter;
  Activity activity;
  private ListView chatList;
  Vector chats;
  private ChatsListTable chatDao;
  float itemSize;
  private TextView emptyLabel;
  
  public ChatListFragment()
  {
    // The activity field is always null at this point, so the no-argument constructor always takes
    // ChatTabActivity's instance.
    if (this.activity == null) {
      this.activity = ChatTabActivity.getInstance();
    }
  }
  
  public ChatListFragment(Activity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Needs onCreateView to have run, since chatDao and adapter are set there. It does not switch
   * the visibility of the empty label and the list.
   */
  public final void reloadChats()
  {
    this.chats = this.chatDao.queryWhere("myAds = 1");
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.my_adds_tab_fragment, container, false);
    // Clicks on the root view are consumed by a listener that does nothing.
    view.setOnClickListener(new NoOpChatClickListener(this));
    this.itemSize = (UiUtils.baseTextSize * UiUtils.getScreenScale(this.activity));
    UiUtils.applyFont((ViewGroup)view, UiUtils.getTypeface(this.activity), this.itemSize);
    
    this.chatDao = ChatsListTable.getInstance(this.activity);
    this.chatList = ((ListView)view.findViewById(R.id.chatList));
    this.emptyLabel = ((TextView)view.findViewById(R.id.emptyChat));
    
    // A separate query decides visibility from the row count; the list itself is filled by the
    // query below.
    if (chatDao.queryWhere("myAds = 1").size() > 0)
    {
      // With no chats only the empty label shows.
      emptyLabel.setVisibility(View.GONE);
      
      chatList.setVisibility(View.VISIBLE);
    }
    else
    {
      emptyLabel.setVisibility(View.VISIBLE);
      
      chatList.setVisibility(View.GONE);
    }
    this.chats = this.chatDao.queryWhere("myAds = 1");
    
    this.adapter = new ChatListAdapter(this, this.activity);
    this.chatList.setAdapter(this.adapter);
    this.chatList.setOnItemClickListener(this);
    
    return view;
  }
  
  /**
   * Opens MasterChatView with the tapped chat's username, token, sender and the title its row
   * shows under these extra keys.
   */
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Intent intent = new Intent(this.activity, MasterChatView.class);
    intent.putExtra("ejabbed_username", ((ChatListItem)this.chats.get(position)).from);
    intent.putExtra("token", ((ChatListItem)this.chats.get(position)).token);
    intent.putExtra("USER_CHAT_FROM", ((ChatListItem)this.chats.get(position)).from);
    // The title is read from the tapped row's view, so it is still the placeholder if that row's
    // lookup has not answered yet.
    intent.putExtra("ADs_NAME", ((TextView)view.findViewById(R.id.adsName)).getText().toString());
    this.activity.startActivity(intent);
  }
}
