package com.calbevio.activity;

import android.support.v4.view.ViewPager;

final class ChatTabPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatTabActivity activity;

    ChatTabPageChangeListener(ChatTabActivity chattabactivity) {
        activity = chattabactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) { }

    @Override
    public final void onPageScrolled(int i, float f, int j) { }

    @Override
    public final void onPageSelected(int i) {
        activity.actionBar.setSelectedNavigationItem(i);
    }
}
