/*
 * Gives each payment test a registered player and a place to pay from. It starts the replacement
 * platform server, registers an account through it, saves the returned properties and reads the
 * uuid back, then sets up a bare Activity. The fixture is itself the pay listener, so results
 * collects every outcome, and result() pumps the main looper until the first one arrives. stop()
 * shuts the server down after each test.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.rallara.gameplatform.listener.FLOnPayListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.platform.PlatformServer;

/**
 * Test helper of the payment tests: the replacement platform server, a logged-in player, a game
 * activity to pay from, the pay results it was told, and a bounded wait that runs the main looper.
 */
public class PayFixture implements FLOnPayListener {

	public final PlatformServer server;
	public final PlatformCalls calls;
	public final Activity host;
	public final String uuid;
	public final List<Integer> results = new ArrayList<Integer>();

	public PayFixture() throws Exception {
		server = PlatformServer.start(0);
		calls = new PlatformCalls(RuntimeEnvironment.getApplication());
		RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
		register.initData("payer_one", "secret1", "", "3", "5");
		RegistResponse registered = calls.ok(register, new RegistResponse(calls.data()));
		// Saved first, since the next line reads the uuid from the stored properties.
		registered.savePropertiesInfo();
		uuid = new PropertiesInfo(calls.context).uuid;
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Override
	public void OnPayComplete(int result) {
		results.add(result);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			// Runs the main-looper tasks already due; the short sleep lets background threads post
			// theirs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits for the next activity the app starts, of the given class. */
	public static Intent started(final Class<? extends Activity> type) throws Exception {
		final Intent[] next = new Intent[1];
		await(type.getSimpleName() + " started", () -> {
			// Each call takes the next recorded intent off the queue, so intents for other
			// activities are dropped while waiting.
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null && next[0].getComponent() != null
					&& next[0].getComponent().getClassName().equals(type.getName());
		});
		return next[0];
	}

	/** Waits for the first pay result. */
	public int result() throws Exception {
		await("a pay result", () -> !results.isEmpty());
		// Only the first result counts, so a test that pays again clears results first.
		return results.get(0);
	}

	public void stop() {
		server.stop();
	}
}
