/*
 * Shared helpers for the Kakao tests. platform() records each FlGamePlatform it creates, so that
 * signOut() can call FlOnNewKaKaoDestory on all of them, close the Kakao session and clear the
 * USER, FRIENDS and CHATS properties; tests call signOut in tearDown. until() and pump() run
 * Robolectric's main looper between short sleeps, so replies posted to it get handled. find, texts
 * and shown walk a view tree and skip any view that isn't VISIBLE, together with its children.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.gamehelper.base.info.UserData;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.model.UserProfile;
import com.rallara.gameplatform.Activity.KakaoFriendActivity;
import com.rallara.gameplatform.listener.FLOnKaKaoLoginListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper of the Kakao jobs: signs a Kakao user in through FlGamePlatform as a game does,
 * pumps the main looper while the replacement servers answer (10 s at most), and finds the texts
 * a screen shows.
 */
public final class KakaoTesting {

	/**
	 * System property keys for the Kakao user ("id:nickname", as signIn sets it), the friend list
	 * and chats. signOut clears all three.
	 */
	public static final String USER = "kakao.user";
	public static final String FRIENDS = "kakao.friends";
	public static final String CHATS = "kakao.chats";

	/**
	 * Every platform made since the last signOut. The list is static, so it lives across tests
	 * until signOut clears it.
	 */
	private static final List<FlGamePlatform> PLATFORMS = new ArrayList<>();

	private KakaoTesting() {
	}

	/** A platform for the activity; signOut() ends its Kakao part, as the game does on destroy. */
	public static FlGamePlatform platform(Activity activity) {
		// Resets the static UserData.mInfoUtil before building, so state left by an earlier
		// platform isn't carried over.
		UserData.mInfoUtil = null;
		FlGamePlatform platform = new FlGamePlatform(activity);
		PLATFORMS.add(platform);
		return platform;
	}

	public static void until(String what, BooleanSupplier done) {
		// Wall-clock deadline of 10000 ms. The condition is checked before each pump, so a
		// condition that is already true returns at once.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			pump();
		}
	}

	/** Runs what the main looper holds and lets the servers answer for a moment. */
	public static void pump() {
		// Runs every task queued on the main looper now, including replies posted from server
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// A 5 ms sleep gives other threads time to answer between idles. An interrupt sets the
			// thread's flag again instead of being lost.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Signs the Kakao user "id:nickname" in to Kakao and the platform; returns the platform. */
	public static FlGamePlatform signIn(Activity activity, String user) {
		System.setProperty(USER, user);
		// Each callback adds one entry, the uuid on success and null on cancel or error; only the
		// first entry is checked.
		final List<String> done = new ArrayList<>();
		FlGamePlatform platform = platform(activity);
		platform.setFlOnKaKaoLoginListener(new FLOnKaKaoLoginListener() {
			@Override
			public void onKaKaoLoginSuccess(String uuid, String sign, String timestamp, UserProfile profile) {
				done.add(uuid);
			}

			@Override
			public void onKaKaoLoginCancel() {
				done.add(null);
			}

			@Override
			public void onKaKaoLoginError(String errorResult) {
				done.add(null);
			}
		});
		platform.FlOnNewKaKaoCreate();
		until("the Kakao login", () -> !done.isEmpty());
		// A cancel or error leaves null, and the test fails here.
		assertNotNull("Kakao login failed", done.get(0));
		return platform;
	}

	public static void signOut() {
		for (FlGamePlatform platform : PLATFORMS) {
			// Each platform's Kakao part is ended before the session is closed.
			platform.FlOnNewKaKaoDestory();
		}
		PLATFORMS.clear();
		Session.getCurrentSession().close();
		System.clearProperty(USER);
		System.clearProperty(FRIENDS);
		System.clearProperty(CHATS);
	}

	/** The Kakao friends screen, started through the platform as the game starts it. */
	public static KakaoFriendActivity openFriends(FlGamePlatform platform, Activity game) {
		platform.startKakaoFriendActivity(game);
		// Under Robolectric the start only records the Intent. Building from it with setup()
		// creates and resumes the screen.
		return Robolectric.buildActivity(KakaoFriendActivity.class, started(game)).setup().get();
	}

	/** The activity the given one started last, as an Intent to build it from. */
	public static Intent started(Activity activity) {
		// getNextStartedActivity removes the Intent from the shadow's queue, so each started
		// Intent is read only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** The first shown view of the type under the view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// A view that isn't VISIBLE hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Checked before descending, so a matching ViewGroup returns itself rather than one of its
		// children.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown texts under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out, null);
		return out;
	}

	/** The shown TextView (or Button) under the view with this text, or null. */
	public static TextView shown(View view, String text) {
		List<TextView> found = new ArrayList<>();
		collect(view, null, found);
		for (TextView textView : found) {
			// Exact match on the whole text; the first match in walk order wins.
			if (textView.getText().toString().equals(text)) {
				return textView;
			}
		}
		return null;
	}

	/**
	 * One walk serves both callers: texts passes a string list and null, while shown passes null
	 * and a view list. Buttons count because they are TextViews. The order is depth-first, parent
	 * before children.
	 */
	private static void collect(View view, List<String> texts, List<TextView> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			if (texts != null) {
				texts.add(((TextView) view).getText().toString());
			}
			if (views != null) {
				views.add((TextView) view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, views);
			}
		}
	}
}
