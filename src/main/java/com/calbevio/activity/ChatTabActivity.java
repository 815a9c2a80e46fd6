/*
 * Hosts a two-page swipe view kept in step with two action-bar tabs. Selecting a tab moves the
 * pager, and a page-change listener built with this activity is set for the other direction.
 * onCreate colours the status bar and builds a custom header with back and menu buttons. It then
 * adds one custom tab view per entry of tabTitles and opens page 1. Text sizes come from the
 * screen scale multiplied by UiUtils.baseTextSize. On restart both fragments are told to reload
 * and the pager is reset to page 1.
 */
package com.calbevio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.Callback;
import com.calbevio.json.ChatTabPagerAdapter;

public class ChatTabActivity extends FragmentActivity implements
		ActionBar.TabListener {
	ViewPager viewPager;
	ChatTabPagerAdapter pagerAdapter;
	ActionBar actionBar;
	/**
	 * Two slots, one per tab. They are filled from string resources in onCreate before the tabs
	 * are built, so the loop over this array creates exactly two tabs.
	 */
	private String[] tabTitles = { "", "" };
	private float tabTextSize;
	private float headerTextSize;
	private View.OnClickListener backClickListener = new ChatTabFinishListener(
			this);
	/**
	 * Set in the constructor and never cleared here. getInstance returns null until the first
	 * instance exists, and afterwards always the latest one constructed.
	 */
	private static ChatTabActivity instance;// make activity static
	private View.OnClickListener menuClickListener = new ChatTabMenuListener(
			this);

	public ChatTabActivity() {
		instance = this;
	}

	public static Activity getInstance() {
		// return context
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_tab);
		// The status-bar colour call exists only from Lollipop on, so older devices keep the
		// default bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.head_bg_color));
		}
		tabTitles[0] = getString(R.string.side_menu_my_posts);
		tabTitles[1] = getString(R.string.others_posts);
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();

		pagerAdapter = new ChatTabPagerAdapter(getSupportFragmentManager(), this);

		viewPager.setAdapter(pagerAdapter);
		actionBar.setHomeButtonEnabled(false);
		// This is a raw scale factor, not a size; it is multiplied by baseTextSize below. For
		// example, a scale of 1.5 and a base of 16 give 24 for the header and 12 for the chat2
		// label, which gets half.
		headerTextSize = UiUtils.getScreenScale(this);

		View headView = getLayoutInflater().inflate(
				R.layout.chat_tab_header_view, null);
		headView.findViewById(R.id.back).setOnClickListener(backClickListener);
		headView.findViewById(R.id.chat_menu).setOnClickListener(
				menuClickListener);
		
		UiUtils.applyFont((ViewGroup) headView,
				UiUtils.getTypeface(this), headerTextSize
						* UiUtils.baseTextSize);
		
		((TextView) headView.findViewById(R.id.chat2)).setTextSize(headerTextSize
				* UiUtils.baseTextSize / 2);
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(headView, layout);
		// Only the custom header and the home area are shown. The home area stays enabled but
		// shows a transparent icon set below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Each tab gets a LinearLayout holding one TextView instead of plain tab text, so the app
		// typeface and scaled size can be applied. Every tab reports to this activity's
		// onTabSelected.
		for (String tabName : tabTitles) {
			LinearLayout tabLayout = new LinearLayout(this);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL;
			tabLayout.setLayoutParams(layoutParams);
			TextView text = new TextView(this);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			text.setLayoutParams(layoutParams);
			text.setText(tabName);
			text.setTextColor(getResources().getColor(R.color.head_text_color));
			tabLayout.addView(text);
			tabTextSize = UiUtils.getScreenScale(this) * UiUtils.baseTextSize;
			text.setTypeface(UiUtils.getTypeface(this));
			text.setTextSize(tabTextSize);
			UiUtils.applyFont(tabLayout,
					UiUtils.getTypeface(this), tabTextSize);

			actionBar.addTab(actionBar.newTab().setCustomView(tabLayout)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ChatTabPageChangeListener(this));
		// Opens the second page, the others' posts, rather than the first; onRestart repeats this.
		viewPager.setCurrentItem(1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Any exception thrown by these steps is swallowed, so a failure silently skips whatever
		// steps remain.
		try {
			pagerAdapter.getPostsFragment().reloadChats();
			pagerAdapter.getOtherChatsFragment().reloadChats();
			pagerAdapter.notifyDataSetChanged();
			// Setting the adapter again after notifyDataSetChanged makes the pager lay out its
			// pages afresh before page 1 is selected again.
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(1);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Handles the tab-to-page direction. The tab position is used directly as the page index, so
	 * tab order must match the adapter's page order.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		/** on changing the tab make respective fragment selected **/
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Package-visible Callback bound to this activity; nothing in this class calls it.
	 */
	Callback tabListener = new ChatTabsRefresher(this);
}
