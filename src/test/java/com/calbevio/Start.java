package com.calbevio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: tools/start.sh runs it to launch MainActivity under Robolectric and leave a picture
 * of its screen in target/main-screen.png once the home feed has loaded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		try {
			waitFor("the home feed", () -> main.findViewById(R.id.pgLoading).getVisibility() != View.VISIBLE);
		} catch (AssertionError e) {
			System.out.println("The home feed did not load: " + e.getMessage());
		}
		// Picasso hands its pictures over in batches after a delay: let the main looper's clock run.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View root = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
