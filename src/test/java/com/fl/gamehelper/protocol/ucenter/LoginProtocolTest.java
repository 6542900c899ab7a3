/*
 * Covers password login and third-party login against a PlatformServer started per test. setUp
 * also sets Constant.context before any login request is built. In the password test, register()
 * only creates the account and does not save it, so the login response's save is what fills
 * PropertiesInfo. In the third-party test, the stored values are checked right after each
 * response, with no save call in between. The bound account is then read back after
 * savePropertiesInfo.
 */
package com.fl.gamehelper.protocol.ucenter;

import static org.junit.Assert.assertEquals;

import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.platform.PlatformServer;
import stubs.server.platform.Portal;

/**
 * Password and third-party login through LoginRequest and ThirdAuthLoginRequest, which need
 * com.rallara.gameplatform.Constant (and so FlGamePlatform) to compile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {

	private PlatformServer server;
	private PlatformCalls calls;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(0);
		calls = new PlatformCalls(RuntimeEnvironment.getApplication());
		// FlGamePlatform's constructor sets this before any login request is built.
		Constant.context = calls.context;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PropertiesInfo stored() {
		return new PropertiesInfo(calls.context);
	}

	@Test
	public void passwordLoginStoresTheAccountAndRefusesABadPassword() {
		RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
		register.initData("player_two", "secret1", "", "3", "5");
		// The registration response is not saved, so the stored username checked below comes only
		// from the login.
		calls.ok(register, new RegistResponse(calls.data()));

		LoginResponse login = calls.ok(new LoginRequest(calls.data(), "player_two", "secret1", calls.gameInfo),
				new LoginResponse(calls.data()));
		login.savePropertiesInfo();
		assertEquals("player_two", stored().username);
		assertEquals("1", stored().stauts);
		// A password login records login source 0.
		assertEquals("0", PreferenceUtil.getFlLoginSource(calls.context));

		calls.portal(new LoginRequest(calls.data(), "player_two", "secret9", calls.gameInfo),
				login = new LoginResponse(calls.data()));
		assertEquals(PlatformCalls.PROTOCOL_ERROR, calls.outcome);
		assertEquals(Portal.WRONG_PASSWORD, login.code);
	}

	@Test
	public void thirdPartyLoginIsStoredAndThenBoundToANameAndPassword() {
		calls.ok(new ThirdAuthLoginRequest(calls.data(), "", "", "", "", "Kim", "8", "424242", calls.gameInfo),
				new ThirdAuthLoginResponse(calls.data()));
		// No save call follows here, yet the stored account type already reads 2 after the
		// response arrives.
		assertEquals("2", stored().accountType);
		String uuid = stored().uuid;
		calls.ok(new ThirdAuthLoginRequest(calls.data(), "", "", "", "", "Kim", "8", "424242", calls.gameInfo),
				new ThirdAuthLoginResponse(calls.data()));
		// Logging in again with the same third-party id keeps the same uuid, so a repeat login
		// does not create a second account.
		assertEquals(uuid, stored().uuid);

		ThirdAccountBoundResponse bound = calls.ok(
				new ThirdAccountBoundRequest(calls.data(), "kim_bound", "secret1", calls.gameInfo),
				new ThirdAccountBoundResponse(calls.data()));
		bound.savePropertiesInfo();
		// Binding a name and password turns the third-party account into type 1 under the new
		// name.
		assertEquals("1", stored().accountType);
		assertEquals("kim_bound", stored().username);
	}
}
