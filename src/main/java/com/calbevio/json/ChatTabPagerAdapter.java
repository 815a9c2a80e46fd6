/*
 * Supplies the two chat tabs to a ViewPager. Position 0 is a ChatListFragment and position 1 an
 * OtherChatListFragment, both bound to the activity given at construction.
 */
package com.calbevio.json;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbevio.ui.ChatListFragment;
import com.calbevio.ui.OtherChatListFragment;

public final class ChatTabPagerAdapter extends FragmentPagerAdapter
{
	private ChatListFragment postsFragment;
	private OtherChatListFragment otherChatsFragment;
	private Activity activity = null;

	public ChatTabPagerAdapter(FragmentManager manager, Activity activity)
	{
		super(manager);
		this.activity = activity;
		this.postsFragment = new ChatListFragment(activity);
		this.otherChatsFragment = new OtherChatListFragment(activity);
	}

	public final ChatListFragment getPostsFragment()
	{
		return this.postsFragment;
	}

	public final OtherChatListFragment getOtherChatsFragment()
	{
		return this.otherChatsFragment;
	}

	@Override
	public final int getCount()
	{
		return 2;
	}

	@Override
	public final Fragment getItem(int position)
	{
		// Each call builds a new fragment and replaces the matching field, so the getters return
		// whichever instance getItem made last. A position other than 0 or 1 returns null.
		Fragment fragment = null;
		switch (position)
		{
		case 0:
			this.postsFragment = new ChatListFragment(this.activity);
			fragment = this.postsFragment;
			break;
		case 1:
			this.otherChatsFragment = new OtherChatListFragment(this.activity);
			fragment = this.otherChatsFragment;
		}
		return fragment;
	}
}
