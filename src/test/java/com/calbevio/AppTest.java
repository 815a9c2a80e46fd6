/*
 * Gives each Robolectric test a fresh start and a way to watch and wait on the app's network use.
 * Before each test, newProcess clears the app's static references by reflection, and
 * recordAddresses installs a selector that logs every URI the JVM routes and then defers to the
 * old one. After each test, finishRequests waits out threads still in the app's request code and
 * then puts back the handler and selector captured when the test object was made.
 */
package com.calbevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: each test starts from a new install (the app's process-wide singletons
 * are dropped, as a new process would have them) and talks to the stand-in servers that
 * tools/test.sh starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * The recording selector hands every choice to this one, so routing during the test is
	 * unchanged.
	 */
	private final ProxySelector jvmProxies = ProxySelector.getDefault();
	/** Every address this JVM opened during the test, as scheme://host/path. */
	protected static final List<String> addresses = new CopyOnWriteArrayList<>();

	@Before
	public void recordAddresses() {
		// The list is static and outlives the test instance, so a previous test's entries are
		// dropped here.
		addresses.clear();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				addresses.add(uri.getScheme() + "://" + uri.getHost() + uri.getPath());
				return jvmProxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				jvmProxies.connectFailed(uri, sa, e);
			}
		});
	}

	/**
	 * MainActivity makes CrashReporter the JVM-wide handler, and it ends the JVM: the app's request
	 * threads finish while this test's database is still there, then the JVM's handler comes back.
	 */
	@After
	public void finishRequests() throws InterruptedException {
		awaitRequests();
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
		ProxySelector.setDefault(jvmProxies);
	}

	/** Waits, without running the main looper, until the app's request threads have finished. */
	protected static void awaitRequests() throws InterruptedException {
		// The scan of all live threads repeats after any join; the loop ends only when a scan
		// finds no thread with a frame from a class whose name starts with
		// com.welrivo.network.Request. A join that gives up after 60 seconds leaves the thread to
		// be found on the next scan.
		for (boolean found = true; found;) {
			found = false;
			for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
				if (Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().startsWith("com.welrivo.network.Request"))) {
					t.getKey().join(60000);
					found = true;
				}
		}
	}

	@Before
	public void newProcess() throws Exception {
		try (Stream<Path> files = Files.walk(Paths.get("target/classes/com"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// target/classes/com/calbevio/MainActivity.class becomes
				// target.classes.com.calbevio.MainActivity.class; the next line keeps what starts
				// at "com." and drops the six characters of ".class". Nested classes keep their $
				// names, which Class.forName accepts.
				String name = p.toString().replace(File.separatorChar, '.');
				if (!name.endsWith(".class") || !(name.contains("com.calbevio.") || name.contains("com.welrivo.")))
					continue;
				// Loaded without initializing, through the test's own loader, so the fields
				// touched belong to the classes the app code runs with.
				Class<?> c = Class.forName(name.substring(name.indexOf("com."), name.length() - 6), false, getClass().getClassLoader());
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!Modifier.isStatic(m) || f.getType().isPrimitive())
						continue;
					f.setAccessible(true);
					String type = f.getType().getName();
					// Nulled: non-final statics of the app's own, Android or org.jivesoftware
					// types, any field named cachedAdsJson, and every non-final static of a class
					// whose name ends in DatabaseHelper. A final Map in a SettingsTable class
					// cannot be replaced, so it is emptied instead. Primitives and other finals
					// keep their values.
					if (!Modifier.isFinal(m) && (type.startsWith("com.calbevio") || type.startsWith("com.welrivo") || type.startsWith("android.")
							|| type.startsWith("org.jivesoftware") || f.getName().equals("cachedAdsJson") || c.getName().endsWith("DatabaseHelper")))
						f.set(null, null);
					else if (Modifier.isFinal(m) && Map.class.isAssignableFrom(f.getType()) && c.getName().endsWith("SettingsTable"))
						((Map<?, ?>) f.get(null)).clear();
				}
			}
		}
	}

	/** Runs the main looper until the condition holds (network callbacks arrive on other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs what other threads posted to the main looper; the 50 ms sleep gives them
			// time to post more. The limit is checked only after a failed check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static MainActivity startApp() {
		// setup takes the activity through create, start and resume; the idle then runs what those
		// steps posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Every text shown in a view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree. Texts come depth-first in child
		// order; buttons count as TextViews, and an empty TextView adds an empty string.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
