/*
 * Shows the chats stored with myAds = 0 and opens MasterChatView for the tapped one. onCreateView
 * loads the chat store, picks the empty view or the list, and attaches an OtherChatListAdapter.
 * That adapter reads chats, activity and textSize straight from this fragment. reloadChats
 * re-queries the store for the adapter, and setAdImage lets a background download hand its bitmap
 * back to the UI thread.
 */
package com.calbevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
 * Lists chats whose myAds column is 0. Each row's ad title and image arrive asynchronously after
 * the row is bound.
 */
public final class OtherChatListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Package-private so OtherChatListAdapter can inflate rows and read preferences through it.
     */
    Activity activity;
    private OtherChatListAdapter adapter;
    private ListView chatList;
    private TextView emptyView;
    float textSize;
    private ChatsListTable chatStore;
    /**
     * The rows in display order. reloadChats swaps in a new vector rather than editing this one.
     */
    Vector chats;

    /**
     * The system uses the no-argument constructor when it recreates the fragment, so the activity
     * is taken from ChatTabActivity's static instance.
     */
    public OtherChatListFragment() {
        if (this.activity == null) {
            this.activity = ChatTabActivity.getInstance();
        }
    }

    public OtherChatListFragment(Activity activity) {
        // Used by ChatTabPagerAdapter, which passes its own activity.
        this.activity = activity;
    }

    /**
     * Needs onCreateView to have run first, since chatStore and adapter are both null before it.
     */
    public final void reloadChats() {
        this.chats = this.chatStore.queryWhere("myAds = 0");
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Called from a download thread. Views may only be touched on the UI thread, so the bitmap is
     * applied there.
     */
    protected final void setAdImage(final ImageView adImage, final Bitmap adPic) {
        this.activity.runOnUiThread(new ImageSetRunnable(this,adImage,adPic));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.other_tab_fragment, container, false);
        // Applies the app typeface and scaled size to every view in the inflated layout, as the
        // adapter does for each row.
        this.textSize = UiUtils.baseTextSize * UiUtils.getScreenScale(this.activity);
        UiUtils.applyFont((ViewGroup) v, UiUtils.getTypeface(this.activity), this.textSize);
        // The store comes from ChatsListTable.getInstance with this activity, and reloadChats
        // depends on this assignment.
        this.chatStore = ChatsListTable.getInstance(this.activity);
        this.chatList = (ListView) v.findViewById(R.id.chatList);
        this.emptyView = (TextView) v.findViewById(R.id.emptyChat);
        // The choice between the empty view and the list is made only here. reloadChats does not
        // change it.
        if (this.chatStore.queryWhere("myAds = 0").size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.chatList.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.chatList.setVisibility(View.GONE);
        }
        this.chats = this.chatStore.queryWhere("myAds = 0");
        this.adapter = new OtherChatListAdapter(this, this.activity);
        this.chatList.setAdapter(this.adapter);
        this.chatList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // position indexes chats directly, the same vector the adapter bound.
        Intent chatIntent = new Intent(this.activity, MasterChatView.class);
        // Extras for MasterChatView: the peer's username, the ad token and the sender read at the
        // clicked position, and the ad title its row shows.
        chatIntent.putExtra("ejabbed_username", ((ChatListItem) this.chats.get(position)).from);
        chatIntent.putExtra("token", ((ChatListItem) this.chats.get(position)).token);
        chatIntent.putExtra("USER_CHAT_FROM", ((ChatListItem) this.chats.get(position)).from);
        // If the row's lookup has not returned yet, this is still the placeholder text set in the
        // adapter.
        chatIntent.putExtra("ADs_NAME", ((TextView) view.findViewById(R.id.adsName)).getText().toString());
        this.activity.startActivity(chatIntent);
    }
}
