/*
 * Callback that rebuilds the chat tabs. It notifies the pager adapter of changed data, attaches
 * the adapter to the ViewPager again, then shows the page at index 1.
 */
package com.calbevio.activity;

import com.calbevio.json.Callback;

final class ChatTabsRefresher implements Callback {
    final ChatTabActivity activity;

    ChatTabsRefresher(ChatTabActivity chatTabActivity) {
        activity = chatTabActivity;
    }

    @Override
    public final void invoke() {
        activity.pagerAdapter.notifyDataSetChanged();
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setCurrentItem(1);
    }
}
