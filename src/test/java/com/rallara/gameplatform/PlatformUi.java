/*
 * Drives the platform's popup UI from tests. The constructor resets a static, starts the
 * replacement server and puts an FlGamePlatform on a bare Activity, with this object as its login
 * and account listener, then publishes it through Constant. Listener calls are recorded as strings
 * in heard. until() advances the main looper's clock in 50 ms steps until a condition holds, and
 * the finders search the latest popup's view tree by text or hint so tests can type and click as a
 * player would. logInAtTheHub chains these into a whole registration and login.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.platform.PlatformServer;

/**
 * Test helper: the replacement platform server, a host activity with an FlGamePlatform on it (as
 * the game sets it up, with this helper as login and account listener), the popups the platform
 * shows, and the main looper pumped until something happens.
 */
public final class PlatformUi implements FLOnLoginListener, FLOnAccountManagerListener {

	public final PlatformServer server;
	public final Activity activity;
	public final FlGamePlatform platform;
	/** What the listeners heard: "login uuid", "cancel", "failed", "logout", "setting n". */
	public final List<String> heard = new ArrayList<String>();

	public PlatformUi() throws Exception {
		// Static state outlives a test in the same JVM, so it is cleared before the platform is
		// built.
		UserData.mInfoUtil = null;
		server = PlatformServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = new FlGamePlatform(activity);
		platform.setLoginListener(this);
		platform.setAcountManagerListener(this);
		Constant.mFlGamePlatform = platform;
	}

	public void stop() {
		server.stop();
	}

	/** Pumps the main looper (and its clock) until the condition holds, 10 s at most. */
	public void until(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what + "; heard " + heard);
			}
			// idleFor advances the paused looper clock by 50 ms and runs what comes due, so
			// delayed posts fire long before the 10 s wall-clock limit; the failure message lists
			// everything heard so far.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of swallowing it; the loop itself keeps
				// waiting.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void untilHeard(String prefix) {
		until(prefix, () -> last(prefix) != null);
	}

	/** The last thing heard that starts with the prefix, or null. */
	public String last(String prefix) {
		// Scans from the end, so the newest match wins: after "login a" and "login b", the prefix
		// "login " gives "login b".
		for (int i = heard.size() - 1; i >= 0; i--) {
			if (heard.get(i).startsWith(prefix)) {
				return heard.get(i);
			}
		}
		return null;
	}

	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The content of the popup shown last. */
	public View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup may already be dismissed; popupShowing is the check for that.
		return window == null ? null : window.getContentView();
	}

	public boolean popupShowing() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing();
	}

	/** Waits for a new popup holding the text. */
	public View popupWith(String text) {
		// Both checks are needed, because the latest popup can still hold the text after it has
		// closed.
		until("a popup with " + text, () -> popupShowing() && withText(popup(), text) != null);
		return popup();
	}

	/** The n-th view of the type under root, in layout order. */
	public static <T extends View> T find(View root, Class<T> type, int n) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		// n counts from zero in depth-first pre-order, root included, and the result is null when
		// there are fewer matches.
		return n < found.size() ? found.get(n) : null;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The view under root showing the text (or hint), or null. */
	public static TextView withText(View root, String text) {
		List<TextView> views = new ArrayList<TextView>();
		collect(root, TextView.class, views);
		// TextView covers Button and EditText too, so this finds labels, buttons and input fields;
		// the first match in pre-order wins, and both text and hint are trimmed.
		for (TextView view : views) {
			if (text.equals(view.getText().toString().trim()) || (view.getHint() != null
					&& text.equals(view.getHint().toString().trim()))) {
				return view;
			}
		}
		return null;
	}

	public static void click(View root, String text) {
		TextView view = withText(root, text);
		if (view == null) {
			fail("nothing shows " + text);
		}
		view.performClick();
	}

	public static void type(View root, String hint, String text) {
		// The matching view must be an EditText; a label showing the same text earlier in the tree
		// would make this cast throw.
		EditText edit = (EditText) withText(root, hint);
		if (edit == null) {
			fail("no field " + hint);
		}
		edit.setText(text);
	}

	/** Registers the account at the portal, then logs it in at the login hub; returns the calls that registered it. */
	public PlatformCalls logInAtTheHub(String name, String password) {
		PlatformCalls calls = new PlatformCalls(activity);
		RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
		register.initData(name, password, "", "3", "5");
		calls.ok(register, new RegistResponse(calls.data()));
		platform.FlNormalLogin();
		// The hub popup is recognised by a field hint, and those hints then pick the two fields;
		// the first Button in layout order submits.
		View hub = popupWith("아이디");
		type(hub, "아이디", name);
		type(hub, "비밀번호", password);
		find(hub, Button.class, 0).performClick();
		// Success is only known from the login callback, so this waits for a "login " entry.
		untilHeard("login ");
		return calls;
	}

	/** Launches the activity the code started last, as Android would. */
	public <T extends Activity> T startedActivity(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent is consumed here, so a second call for the same start fails.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Override
	public void OnLoginComplete(String uuid, String sign, String timestamp) {
		heard.add("login " + uuid);
	}

	@Override
	public void OnLoginCancel() {
		heard.add("cancel");
	}

	@Override
	public void OnLoginFailed() {
		heard.add("failed");
	}

	@Override
	public void OnLogout() {
		heard.add("logout");
	}

	@Override
	public void OnSettingComplete(int id) {
		heard.add("setting " + id);
	}
}
