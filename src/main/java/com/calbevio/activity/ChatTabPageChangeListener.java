/*
 * Keeps the action bar's navigation in step with the ViewPager of a ChatTabActivity. When a page
 * is selected, the action bar item at the same index is selected, and scroll events are ignored.
 */
package com.calbevio.activity;

import android.support.v4.view.ViewPager;

final class ChatTabPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatTabActivity activity;

    ChatTabPageChangeListener(ChatTabActivity chatTabActivity) {
        activity = chatTabActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public final void onPageSelected(int position) {
        activity.actionBar.setSelectedNavigationItem(position);
    }
}
