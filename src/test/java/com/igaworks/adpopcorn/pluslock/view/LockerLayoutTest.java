/*
 * Drives the lock screen in Robolectric against a local stub server. One screen picks a search
 * engine from a popup list, and a second screen searches with it. The test then checks the search
 * intent and the keyword the stub server receives.
 */
package com.igaworks.adpopcorn.pluslock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.pluslock.PlusLockServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockerLayoutTest {
	private PlusLockServer server;

	@Before
	public void setUp() throws Exception {
		server = PlusLockServer.start(0);
		// The server URL reaches the code through a system property, so it is set before any
		// screen is built. tearDown clears it so later tests never reach a stopped server.
		System.setProperty("pluslock.server.url", server.getUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("pluslock.server.url");
		server.stop();
	}

	@Test
	public void searchUsesTheEngineChosenOnAnEarlierLockScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(PlusLockActivity.class).setup();
		LockerLayout.instance.findViewById(7).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView engines = (ListView) popup.getContentView();
		// Clicks the third row of the popup's engine list; the URL asserted below reflects this
		// choice.
		engines.getAdapter().getView(2, null, engines).performClick();

		// A fresh screen with no choice made in it, so the expected URL shows the first screen's
		// choice carries over.
		PlusLockActivity next = Robolectric.buildActivity(PlusLockActivity.class).setup().get();
		((EditText) LockerLayout.instance.findViewById(8)).setText("weather");
		LockerLayout.instance.findViewById(9).performClick();
		assertTrue(next.isFinishing());
		Intent search = shadowOf(next).getNextStartedActivity();
		assertEquals("https://www.google.co.kr/search?q=weather", search.getDataString());

		// The keyword reaches the server asynchronously, so this polls for up to 10 seconds and
		// idles the main looper each round so posted work can run.
		long end = System.currentTimeMillis() + 10000;
		while (server.keywords.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("weather", server.keywords.get(0));
	}
}
