package com.calbevio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsOnTheHomeFeed() {
		MainActivity main = startApp();
		assertEquals(main.getString(R.string.tab_home), ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gvHome).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llMy).getVisibility());
	}
}
