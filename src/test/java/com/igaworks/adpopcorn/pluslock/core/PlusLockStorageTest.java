/*
 * Drives the PlusLock SDK through the example activity against a PlusLockServer started per test.
 * The pluslock.server.url property points the SDK at that server and is cleared afterwards. setUp
 * waits until the SDK identity has a usn, which the reward request sends. await() runs every
 * asynchronous step: it pumps the main looper until a condition holds or ten seconds pass. The
 * example's status text, found by tag, is how the tests read its results.
 */
package com.igaworks.adpopcorn.pluslock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.example.AdPOPcornExampleActivity;
import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.identity.PlusLockIdentity;
import com.igaworks.adpopcorn.pluslock.net.PlusLockConnectManager;
import com.igaworks.adpopcorn.pluslock.net.PlusLockResponseCallback;
import com.igaworks.adpopcorn.pluslock.view.ContentsCardLayout;
import com.igaworks.adpopcorn.pluslock.view.LockerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.pluslock.PlusLockServer;

/**
 * The qualifiers fix the screen at 360x640 dp at xhdpi, so the locker is laid out with a real
 * width and the slide coordinates land on its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlusLockStorageTest {
	private PlusLockServer server;
	private Application app;
	private AdPOPcornExampleActivity example;

	@Before
	public void setUp() throws Exception {
		server = PlusLockServer.start(0);
		System.setProperty("pluslock.server.url", server.getUrl());
		app = RuntimeEnvironment.getApplication();
		example = Robolectric.buildActivity(AdPOPcornExampleActivity.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Activation and the reward request need the SDK usn, so no test starts until it
				// exists.
				return PlusLockIdentity.getInstance(app).getSdkUsn(app).length() > 0;
			}
		});
	}

	@After
	public void tearDown() {
		System.clearProperty("pluslock.server.url");
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked before each wait, so a condition that never holds fails with
			// timed out after about ten seconds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Sleeping first gives background work time to post its result, and idle() then
			// delivers it before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String status() {
		return ((TextView) example.getWindow().getDecorView().findViewWithTag("status")).getText().toString();
	}

	private void click(String tag) {
		example.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private void awaitStatus(final String prefix) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return status().startsWith(prefix);
			}
		});
	}

	/** Activates through the example and runs the service it starts until the cards are stored. */
	private void activateAndStartService() throws Exception {
		click("activate");
		awaitStatus("lock screen on");
		// Activation must have requested IgawPlusLockService. Robolectric only records that
		// request, so the test builds the service and calls startCommand itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(IgawPlusLockService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(IgawPlusLockService.class, service).create().startCommand(0, 1);
		// The service is done once the campaign model saved under pluslock_all_info_model is
		// non-empty.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return PlusLockStorage.getInstance(app).loadCampaign(app, "pluslock_all_info_model", "").length() > 0;
			}
		});
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void activateStartsServiceAndLockScreenUnlocksOnSlide() throws Exception {
		activateAndStartService();
		assertTrue(PlusLockStorage.getInstance(app).isActivated(app));

		// Screen off must start PlusLockActivity; idle() delivers the broadcast before the started
		// activity is read.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(PlusLockActivity.class.getName(), lock.getComponent().getClassName());
		PlusLockActivity activity = Robolectric.buildActivity(PlusLockActivity.class, lock).setup().get();

		// The activity's views are reached through the static instance fields.
		LockerLayout locker = LockerLayout.instance;
		assertEquals(activity, locker.getContext());
		ViewGroup card = (ViewGroup) ContentsCardLayout.instance.getChildAt(0);
		assertEquals("Morning News", ((TextView) card.getChildAt(0)).getText().toString());

		// The slide handle is the locker's frame holding the progress ring; slide it to the right.
		View handle = null;
		for (int i = 0; i < locker.getChildCount(); i++) {
			View child = locker.getChildAt(i);
			// If several frames hold a ProgressBar first, the last one wins; the handle stays null
			// if none does.
			if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) instanceof ProgressBar) handle = child;
		}
		// y stays at the handle's vertical center. The press starts at the handle's center and
		// slides to 10 px from the locker's right edge.
		float y = handle.getTop() + handle.getHeight() / 2f;
		touch(locker, MotionEvent.ACTION_DOWN, handle.getLeft() + handle.getWidth() / 2f, y);
		// A press alone must not unlock the screen.
		assertFalse(activity.isFinishing());
		touch(locker, MotionEvent.ACTION_MOVE, locker.getWidth() - 10, y);
		touch(locker, MotionEvent.ACTION_UP, locker.getWidth() - 10, y);
		assertTrue(activity.isFinishing());

		// The unlock pays the card's unlock reward in the background; ask until the history shows it.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				((TextView) example.getWindow().getDecorView().findViewWithTag("status")).setText("");
				click("history");
				awaitStatus("rewards: ");
				return status().startsWith("rewards: 1");
			}
		});
		// Exactly one reward: the card's unlock reward of 2P.
		assertEquals("rewards: 1\nMorning News +2P (unlock)", status());
	}

	@Test
	public void rewardHistoryListsTheRewardsEarned() throws Exception {
		Map<String, String> reward = new HashMap<String, String>();
		reward.put("usn", PlusLockIdentity.getInstance(app).getSdkUsn(app));
		reward.put("campaign_key", "game01");
		reward.put("reward_type", "click");
		final String[] paid = new String[1];
		// Pays a click reward for campaign game01 straight through the connection manager, as this
		// user's usn.
		new PlusLockConnectManager(app).request(PlusLockConnectManager.REWARD, reward, true, new PlusLockResponseCallback() {
			@Override
			public void onResponse(int responseCode, String response, long duration) {
				paid[0] = response;
			}
		});
		// Any response ends the wait; its content is not checked, and the history below must then
		// list the reward.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return paid[0] != null;
			}
		});
		click("history");
		awaitStatus("rewards: ");
		assertEquals("rewards: 1\nPuzzle Garden +50P (click)", status());
	}

	@Test
	public void rewardHistoryWithoutServerGivesNothing() throws Exception {
		// With the server gone, the history query must end in the unavailable message instead of
		// hanging.
		server.stop();
		click("history");
		awaitStatus("history unavailable");
	}

	@Test
	public void logoutEndsTheLockScreen() throws Exception {
		activateAndStartService();
		click("logout");
		assertEquals("logged out", status());
		PlusLockStorage storage = PlusLockStorage.getInstance(app);
		assertFalse(storage.isActivated(app));
		// Both reads pass a null default yet expect empty strings after logout.
		assertEquals("", storage.loadString(app, "pluslock_adid", null));
		assertEquals("", storage.loadCampaign(app, "pluslock_all_info_model", null));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// After logout, screen off starts no lock activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void activationCountsForThePackageThatMadeIt() {
		PlusLockStorage storage = PlusLockStorage.getInstance(app);
		// The activation flag alone is not enough: the stored package name must equal this app's
		// package for isActivated to return true.
		storage.saveBoolean(app, "activate_lockcreen", true);
		storage.saveString(app, "activate_package_name", "com.other.app");
		assertFalse(storage.isActivated(app));
		storage.saveString(app, "activate_package_name", app.getPackageName());
		assertTrue(storage.isActivated(app));
	}
}
