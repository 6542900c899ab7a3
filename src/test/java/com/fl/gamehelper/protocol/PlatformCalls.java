/*
 * Sends one request at a time through NetDataEngine and records which of its three callbacks
 * fired: outcome holds the callback's name, and errorInfo is set only by onError. Tests build
 * their inputs with data(), then send with portal(), which targets the portal, or with call(),
 * which keeps the request's own URL, and read outcome afterwards; ok() also asserts onResult.
 * call() clears both fields, starts the engine and pumps the Robolectric main looper until a
 * callback sets outcome. Because the fields are shared per instance, only one call can be in
 * flight at a time.
 */
package com.fl.gamehelper.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.RequestData;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.base.info.UserData;

/**
 * Test helper: sends a request through NetDataEngine the way FlGamePlatform and the popups do,
 * pumps the main looper until the callback arrives (10 s at most) and tells which callback it was.
 */
public final class PlatformCalls {

	/**
	 * These three strings are the only values outcome takes, and each is named after the callback
	 * that sets it.
	 */
	public static final String RESULT = "onResult";
	public static final String PROTOCOL_ERROR = "onProtocolError";
	public static final String ERROR = "onError";

	public final Context context;
	public final GameInfo gameInfo;
	/**
	 * Stays null until a callback arrives, and the wait loop in call() watches for that change.
	 */
	public String outcome;
	public ResponseErrorInfo errorInfo;

	public PlatformCalls(Context context) {
		this.context = context;
		// UserData keeps the preferences of the first context it saw; each test has a new one.
		UserData.mInfoUtil = null;
		// Every DataCollection and request built through this helper shares this one GameInfo.
		this.gameInfo = new MetaData(context).createGameInfo();
	}

	/** A DataCollection as the callers build one. */
	public DataCollection data() {
		DataCollection collection = new DataCollection(context);
		collection.setmGameInfo(gameInfo);
		return collection;
	}

	/** Sends a portal request to the portal address the callers give it. */
	public <T extends ResponseData> T portal(FlRequestBase request, T response) {
		// Overwrites any URL the request already had, so portal() cannot reach the pay URL; those
		// requests go through call().
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		return call(request, response);
	}

	/** Sends and asserts that onResult came. */
	public <T extends ResponseData> T ok(FlRequestBase request, T response) {
		portal(request, response);
		// The response's tips text is the assertion message, so a failure shows what the server
		// said.
		assertEquals(response.tips, RESULT, outcome);
		return response;
	}

	public <T extends ResponseData> T call(RequestData request, T response) {
		// Cleared first so that an outcome left by the previous call cannot end this call's wait
		// loop at once.
		outcome = null;
		errorInfo = null;
		NetDataEngine engine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				outcome = RESULT;
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				errorInfo = aErrorInfo;
				outcome = ERROR;
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				outcome = PROTOCOL_ERROR;
			}
		}, context);
		engine.setmRequest(request);
		engine.setmResponse(response);
		engine.connection();
		// The wait is capped at ten seconds; fail() then throws an AssertionError naming the
		// request's server URL.
		long deadline = System.currentTimeMillis() + 10000;
		while (outcome == null) {
			if (System.currentTimeMillis() > deadline) {
				fail("no callback for " + request.getServerUrl());
			}
			// idle() runs the tasks queued on the paused main looper, so callbacks posted there
			// can set outcome; the short sleep gives background work time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// This restores the interrupt flag, and the loop keeps polling until a callback
				// arrives or the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
		return response;
	}
}
