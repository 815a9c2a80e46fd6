/*
 * Four fragment containers stay in the layout at all times, and the tabs switch between them by
 * visibility rather than by replacing fragments, so each tab keeps its own fragment. Fragments
 * pushed through addFragment or showFragment join the shared back stack, named with the container
 * and title that were showing. onBackPressed reads that name back to restore both before popping.
 * The static instance field gives other code a handle to the live activity. The two broadcast
 * receivers registered in onCreate are unregistered in onDestroy.
 */
package com.calbevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.welrivo.utils.db.DatabaseHelper;
import com.welrivo.utils.db.SettingsTable;
import com.calbevio.activity.NewAdsActivity;
import com.calbevio.components.ItemDetailDialog;
import com.calbevio.components.ManageAdDialog;
import com.calbevio.components.chatmodule.services.NetworkChangeReceiver;
import com.calbevio.json.CrashReporter;
import com.calbevio.ui.CategoriesFragment;
import com.calbevio.ui.HomeFragment;
import com.calbevio.ui.MyMenuFragment;
import com.calbevio.ui.SearchFragment;

/**
 * The launcher: home feed, categories, search and the side menu, one container each, shown one at a
 * time by the tab row. Prepares the database, syncs the reference data and registers for push.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set in onCreate and reset to null in onDestroy, so it is null while no MainActivity exists
	 * and callers must check it.
	 */
	public static MainActivity instance;
	/**
	 * A single slot: whichever listener was set last receives every result, whatever request code
	 * started it.
	 */
	public ActivityResultListener activityResultListener;

	/**
	 * show() hides every id in this array except the chosen one, so a new container must be listed
	 * here or it is never hidden.
	 */
	private static final int[] CONTAINERS = { R.id.flMain, R.id.rlCat, R.id.flSearch, R.id.llMy };
	/**
	 * The container now visible; place() writes it into the back-stack entry name before switching
	 * away.
	 */
	private int current = R.id.flMain;
	private TextView titleView;
	/**
	 * Turns each DISPLAY_MESSAGE broadcast into a toast of its message extra.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMessage(intent.getStringExtra("message"));
		}
	};
	private final BroadcastReceiver networkReceiver = new NetworkChangeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every create lays out its fragments anew below, so the saved ones are not restored: they
		// take their activity (and data) in their constructors and have no empty one.
		super.onCreate(null);
		// Assigned first so anything reaching MainActivity.instance during the rest of onCreate
		// already sees this activity.
		instance = this;
		// CrashReporter relaunches this activity with the extras uncaughtException and stacktrace.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, MainActivity.class));
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		titleView = (TextView) findViewById(R.id.lblTitle);

		// Database setup runs before the update check and before any fragment is created below.
		DatabaseHelper.getInstance(this);
		DatabaseHelper.prepareDatabase(this);
		new com.calbevio.api.AppUtils().checkUpdate(this);
		CategoriesFragment.getInstance(this).updateSizes();

		// All four containers are filled in one transaction, and replace removes whatever a
		// container already holds instead of stacking a second fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flMain, HomeFragment.getInstance(this))
				.replace(R.id.rlCat, CategoriesFragment.getInstance(this))
				.replace(R.id.flSearch, SearchFragment.getInstance(this))
				.replace(R.id.llMy, MyMenuFragment.getInstance(this)).commit();
		// Tab buttons only change visibility and the title and never touch the back stack, so
		// after a tab switch Back still returns to the last pushed fragment.
		bindTab(R.id.btnHome, R.id.flMain, R.string.tab_home);
		bindTab(R.id.btnCategories, R.id.rlCat, R.string.tab_categories);
		bindTab(R.id.btnSearch, R.id.flSearch, R.string.tab_search);
		bindTab(R.id.btnMenu, R.id.llMy, R.string.tab_menu);
		findViewById(R.id.btnNewAd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NewAdsActivity.class));
			}
		});
		// Starts on the home container, matching the initial value of current.
		show(R.id.flMain);
		setPageTitle(getString(R.string.tab_home));

		registerReceiver(messageReceiver, new IntentFilter("com.calbevio.DISPLAY_MESSAGE"));
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// An empty registration id means this device has not registered yet, so registration is
		// requested; an existing id is kept.
		if (GCMRegistrar.getRegistrationId(this).length() == 0)
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		// Handles the launch intent; intents that arrive later go through onNewIntent.
		showIntentTexts(getIntent());

		// Set by NewAdsActivity when it posted an ad while this activity was gone.
		SettingsTable settings = SettingsTable.getInstance(this);
		// The key is cleared before the dialog opens, so the dialog appears once even if this
		// activity is created again.
		String editToken = settings.getString("OPEN_EDIT_DIALOG");
		if (editToken != null && editToken.length() > 0) {
			settings.setSetting("OPEN_EDIT_DIALOG", "");
			// The dismiss listener only closes the dialog; nothing is refreshed afterwards.
			new ManageAdDialog(this, editToken, new com.calbevio.components.DismissListener() {
				@Override
				public void onDismiss(ItemDetailDialog dialog) {
					dialog.dismiss();
				}
			}, 0).show();
		}
	}

	/**
	 * The container and title ids are final so the click listener can capture them.
	 */
	private void bindTab(int buttonId, final int containerId, final int titleId) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(containerId);
				setPageTitle(getString(titleId));
			}
		});
	}

	/**
	 * An id that is not in CONTAINERS still becomes current but leaves all four containers hidden.
	 */
	private void show(int containerId) {
		current = containerId;
		for (int id : CONTAINERS)
			findViewById(id).setVisibility(id == containerId ? View.VISIBLE : View.GONE);
	}

	/**
	 * add puts the fragment over what the container already holds, while replace swaps out the
	 * container's fragments. Either way the transaction joins the back stack, and
	 * commitAllowingStateLoss lets it run even after the state has been saved, though it is then
	 * not kept in that state.
	 */
	private void place(Fragment fragment, int containerId, boolean add) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (add)
			t.add(containerId, fragment);
		else
			t.replace(containerId, fragment);
		// The entry remembers which container and title were showing, so Back shows them again.
		t.addToBackStack(current + " " + titleView.getText()).commitAllowingStateLoss();
		// Must follow addToBackStack, because the entry name was built from current before this
		// call changes it. Example: on the categories tab the name is R.id.rlCat, a space and the
		// categories title.
		show(containerId);
	}

	public void addFragment(Fragment fragment, int containerId) {
		place(fragment, containerId, true);
	}

	public void showFragment(Fragment fragment, int containerId) {
		place(fragment, containerId, false);
	}

	/**
	 * Uses the home container.
	 */
	public void showFragment(Fragment fragment) {
		place(fragment, R.id.flMain, false);
	}

	public void setPageTitle(String title) {
		titleView.setText(title);
	}

	public void showMessage(String message) {
		com.calbevio.json.AppUtils.showToast(message, this);
	}

	@Override
	public void onBackPressed() {
		// Also called from network callbacks (SupportResponseHandler), so it runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				int n = fm.getBackStackEntryCount();
				// Nothing has been pushed, so the default Back runs and finishes the activity.
				if (n == 0) {
					MainActivity.super.onBackPressed();
					return;
				}
				// The split stops at the first space, so a title that contains spaces stays whole;
				// "123 My ads" gives 123 and "My ads".
				String[] entry = fm.getBackStackEntryAt(n - 1).getName().split(" ", 2);
				// Container and title are restored from the entry being removed, before the pop.
				show(Integer.parseInt(entry[0]));
				setPageTitle(entry[1]);
				// popBackStack is asynchronous, so the fragment change lands after this runnable
				// returns.
				fm.popBackStack();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no listener set, the result is ignored.
		if (activityResultListener != null)
			activityResultListener.onActivityResult(resultCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the launch
		// one.
		setIntent(intent);
		showIntentTexts(intent);
	}

	/**
	 * Shows in the message dialog the texts that open this activity: a push notification's
	 * OPEN_DIALOG (UpdateNotifier), at a start or while it runs, and the report CrashReporter
	 * relaunches it with after a crash.
	 */
	private void showIntentTexts(Intent intent) {
		// Both keys are checked on every intent, and each non-empty text opens its own dialog.
		for (String key : new String[] { "OPEN_DIALOG", "uncaughtException" }) {
			String text = intent.getStringExtra(key);
			if (text != null && text.length() > 0)
				com.calbevio.json.AppUtils.showDialogWithCallback(text, "", null, this);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver calls in onCreate.
		unregisterReceiver(messageReceiver);
		unregisterReceiver(networkReceiver);
		// The check keeps an older instance that is destroyed after a newer one was created from
		// clearing the newer reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
