package com.calbevio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	/** Offline, so the first sync can't replace what the prebuilt database holds. */
	@Test
	public void startsOnTheHomeFeedWithTheCategoriesAtHand() {
		ProxySelector jvm = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			MainActivity main = startApp();
			assertEquals(main.getString(R.string.tab_home), ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
			assertEquals(View.VISIBLE, main.findViewById(R.id.gvHome).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.llMy).getVisibility());

			main.findViewById(R.id.btnCategories).performClick();
			assertEquals(View.VISIBLE, main.findViewById(R.id.rlCat).getVisibility());
			assertEquals(10, ((GridView) main.findViewById(R.id.gvDefaultCats)).getAdapter().getCount());
		} finally {
			ProxySelector.setDefault(jvm);
		}
	}
}
