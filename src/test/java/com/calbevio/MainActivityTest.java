/*
 * Drives MainActivity through Robolectric while every connection the JVM opens goes through one
 * HTTP proxy on loopback port 1, so no request reaches a server and the screens show only what is
 * already on the device. It checks the home feed and the categories grid, then recreates the
 * activity as a configuration change would, and checks home, a category's ads and the my-posts
 * screen in the new instance. The default ProxySelector is global to the JVM, so it is saved first
 * and restored in the finally block whatever the outcome.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calbevio.data.Cat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	/** Offline, so the first sync can't replace what the prebuilt database holds. */
	@Test
	public void startsOnTheHomeFeedWithTheCategoriesAtHand() {
		// Kept so the finally block can put it back; otherwise later tests in the same JVM would
		// inherit the proxy below.
		ProxySelector jvm = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI, whatever its scheme or host, is routed through this single proxy
				// address.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// setup() runs create, start, resume and makes the window visible, so findViewById
			// works right after it.
			ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = app.get();
			assertEquals(main.getString(R.string.tab_home), ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
			assertEquals(View.VISIBLE, main.findViewById(R.id.gvHome).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.llMy).getVisibility());

			main.findViewById(R.id.btnCategories).performClick();
			assertEquals(View.VISIBLE, main.findViewById(R.id.rlCat).getVisibility());
			// Ten default categories are what the grid must hold with no sync having run.
			assertEquals(10, ((GridView) main.findViewById(R.id.gvDefaultCats)).getAdapter().getCount());

			// the phone turned: the activity is made anew, and the screens work in the new one
			MainActivity turned = app.recreate().get();
			// Runs whatever the recreated activity posted to the main looper before its views are
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, turned.findViewById(R.id.gvHome).getVisibility());
			turned.findViewById(R.id.btnCategories).performClick();
			GridView cats = turned.findViewById(R.id.gvDefaultCats);
			// getView with no convertView builds a fresh cell, and its tag carries the Cat whose
			// name the title check below compares against.
			View first = cats.getAdapter().getView(0, null, cats);
			cats.performItemClick(first, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			// Picking a category makes its name the title and shows that category's ads grid
			// inside rlCat.
			assertEquals(((Cat) first.getTag()).catName, ((TextView) turned.findViewById(R.id.lblTitle)).getText().toString());
			assertEquals(View.VISIBLE, turned.findViewById(R.id.rlCat).findViewById(R.id.gvCatAds).getVisibility());
			turned.findViewById(R.id.btnMenu).performClick();
			turned.findViewById(R.id.btnMyPosts).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(turned.getString(R.string.side_menu_my_posts), ((TextView) turned.findViewById(R.id.lblTitle)).getText().toString());
			// Signed out, the my-posts screen puts a sign-in button inside flMain.
			assertTrue(turned.findViewById(R.id.flMain).findViewById(R.id.btnSignIn) != null);
		} finally {
			ProxySelector.setDefault(jvm);
		}
	}
}
