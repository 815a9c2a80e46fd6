package com.calbevio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsOnTheHomeFeedWithTheCategoriesAtHand() {
		MainActivity main = startApp();
		assertEquals(main.getString(R.string.tab_home), ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gvHome).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llMy).getVisibility());

		// the prebuilt database holds the top-level categories before the first sync
		main.findViewById(R.id.btnCategories).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlCat).getVisibility());
		assertEquals(10, ((GridView) main.findViewById(R.id.gvDefaultCats)).getAdapter().getCount());
	}
}
