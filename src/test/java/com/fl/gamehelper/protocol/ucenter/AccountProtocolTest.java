/*
 * Runs each account and pay flow against a PlatformServer that is started on a free port for every
 * test, with PlatformCalls on the application context. register() takes the two-step path (ask the
 * portal for a name, then register it) and saves the result. refused() asserts a protocol error
 * that carries tips and returns the code, which tests compare with the Portal constants.
 * codeSentTo() reads the verification code from the last message the portal recorded for an
 * address. stored() builds a new PropertiesInfo on each call, so every assertion sees what was
 * saved by then.
 */
package com.fl.gamehelper.protocol.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.FlResponseBase;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.ActiveUserRequest;
import com.fl.gamehelper.protocol.game.ActiveUserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.platform.Portal;
import stubs.server.platform.PlatformServer;

/**
 * The account and pay jobs of the platform, each through its request and response classes as the
 * popups and FlGamePlatform send them, against the replacement portal.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {

	private PlatformServer server;
	private PlatformCalls calls;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(0);
		calls = new PlatformCalls(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PropertiesInfo stored() {
		return new PropertiesInfo(calls.context);
	}

	/** Registers a fresh account the way RegisterPopWindow does and stores it. */
	private String register(String password) {
		// The first request only gets a user name from the portal; the second registers that name
		// with the given password.
		RegistMemberResponse name = calls.ok(new RegistMemberRequest(calls.data(), calls.gameInfo),
				new RegistMemberResponse(calls.data()));
		RegistRequest request = new RegistRequest(calls.data(), calls.gameInfo);
		request.initData(name.getUserName(), password, "", "3", "5");
		RegistResponse response = calls.ok(request, new RegistResponse(calls.data()));
		// These two calls write the account and the nickname that the tests then read back through
		// stored() and UserData.
		response.savePropertiesInfo();
		response.saveNickName();
		return name.getUserName();
	}

	private int refused(FlRequestBase request, FlResponseBase response) {
		calls.portal(request, response);
		assertEquals(PlatformCalls.PROTOCOL_ERROR, calls.outcome);
		// A refusal must come with a message, not just a code.
		assertFalse(response.tips.isEmpty());
		return response.code;
	}

	private String codeSentTo(String target) {
		// Takes the first run of six digits in the message; assertTrue fails if the portal sent
		// none.
		Matcher m = Pattern.compile("\\d{6}").matcher(server.portal().lastMessageTo(target));
		assertTrue(m.find());
		return m.group();
	}

	@Test
	public void updateCheckOffersTheUrlOnlyToOlderVersions() {
		// The version check below depends on the game version from the metadata being 1.0.
		assertEquals("1.0", calls.gameInfo.getmGameVersion());
		server.portal().setLatestVersion(calls.gameInfo.getmAppId(), "1.0.1", "http://127.0.0.1/ff-1.0.1.apk");
		VersionUpdateResponse newer = calls.ok(new VersionUpdateRequest(calls.data(), calls.gameInfo),
				new VersionUpdateResponse(calls.data()));
		// With 1.0.1 published, the installed 1.0 is older, so the response carries the download
		// URL.
		assertEquals("http://127.0.0.1/ff-1.0.1.apk", newer.url);

		// When the published version equals the installed one, the URL comes back empty, so only
		// strictly newer versions are offered.
		server.portal().setLatestVersion(calls.gameInfo.getmAppId(), "1.0", "http://127.0.0.1/ff-1.0.apk");
		VersionUpdateResponse same = calls.ok(new VersionUpdateRequest(calls.data(), calls.gameInfo),
				new VersionUpdateResponse(calls.data()));
		assertEquals("", same.url);
	}

	@Test
	public void registerLogsTheNewAccountInAndRefusesATakenName() {
		String name = register("secret1");
		AccountInfo account = new AccountInfo(calls.context);
		assertEquals(name, stored().username);
		// Registration leaves the account logged in: both status fields read 1 and a sign is
		// stored.
		assertEquals("1", stored().stauts);
		assertEquals("1", account.getLoginStatus());
		assertFalse(account.getSign().isEmpty());
		assertEquals(name, UserData.getFLNickname(calls.context));

		RegistRequest again = new RegistRequest(calls.data(), calls.gameInfo);
		again.initData(name, "other12", "", "3", "5");
		// Registering the same name again is refused with NAME_TAKEN.
		assertEquals(Portal.NAME_TAKEN, refused(again, new RegistResponse(calls.data())));
	}

	@Test
	public void guestLogsInDirectlyAndBindsANameAndPassword() {
		// Activation runs first, so the device has a uid before the guest login.
		calls.ok(new ActiveUserRequest(calls.data(), calls.gameInfo), new ActiveUserResponse(calls.data()));
		DirectLoginResponse guest = calls.ok(new DirectLoginRequest(calls.data(), calls.gameInfo),
				new DirectLoginResponse(calls.data()));
		guest.savePropertiesInfo();
		// A guest reads account type 0 and login status 2; after the binding below, the type
		// becomes 1 and the stored name is the bound one.
		assertEquals("0", stored().accountType);
		assertEquals("2", new AccountInfo(calls.context).getLoginStatus());

		QuickLoginRegisterResponse bound = calls.ok(
				new QuickLoginRegisterRequest(calls.data(), "player_one", "secret1", calls.gameInfo),
				new QuickLoginRegisterResponse(calls.data()));
		bound.savePropertiesInfo();
		assertEquals("player_one", stored().username);
		assertEquals("1", stored().accountType);
		assertEquals("1", stored().stauts);
		// A password change that starts from the password just bound succeeds, which shows the
		// binding set it.
		calls.ok(new ChangePasswordRequest(calls.data(), "secret1", "secret2", calls.gameInfo),
				new ChangePasswordResponse(calls.data()));
	}

	@Test
	public void findPasswordAndAccountGoThroughTheBoundContact() {
		String name = register("secret1");
		String mail = "player@mail.example";
		// Sending a code to the mail and verifying it ties that address to the account; every
		// later step depends on this binding.
		calls.ok(new SendCheckCodeRequest(calls.data(), name, mail, "1", "1", calls.gameInfo),
				new SendCheckCodeResponse(calls.data()));
		calls.ok(new VerifyCheckcodeRequest(calls.data(), name, codeSentTo(mail), mail, calls.gameInfo),
				new VerifyCheckcodeResponse(calls.data()));

		// A code request for an address that is not bound is refused with WRONG_CONTACT.
		assertEquals(Portal.WRONG_CONTACT, refused(new SendCheckCodeRequest(calls.data(), name,
				"other@mail.example", "2", "1", calls.gameInfo), new SendCheckCodeResponse(calls.data())));
		calls.ok(new SendCheckCodeRequest(calls.data(), name, mail, "2", "1", calls.gameInfo),
				new SendCheckCodeResponse(calls.data()));
		String code = codeSentTo(mail);
		calls.ok(new ResetPasswordRequest(calls.data(), name, code, "brandnew1", calls.gameInfo),
				new ResetPasswordResponse(calls.data()));
		// The same code used a second time is refused with WRONG_CODE, so a code works only once.
		assertEquals(Portal.WRONG_CODE, refused(new ResetPasswordRequest(calls.data(), name, code, "brandnew2",
				calls.gameInfo), new ResetPasswordResponse(calls.data())));
		// Changing the password from brandnew1 shows that the reset took effect.
		calls.ok(new ChangePasswordRequest(calls.data(), "brandnew1", "brandnew3", calls.gameInfo),
				new ChangePasswordResponse(calls.data()));

		calls.ok(new ForgetAccountRequest(calls.data(), mail, calls.gameInfo), new ForgetAccountResponse(calls.data()));
		// Forget-account sends the user name to the bound address.
		assertTrue(server.portal().lastMessageTo(mail).contains(name));
	}

	@Test
	public void logoutEndsTheSession() {
		register("secret1");
		LogoutResponse logout = calls.ok(new LogoutRequest(calls.data(), calls.gameInfo), new LogoutResponse(calls.data()));
		logout.savePropertiesInfo();
		// Logout stores status 0, and an authenticated request after it is refused with
		// NOT_LOGGED_IN.
		assertEquals("0", stored().stauts);
		assertEquals(Portal.NOT_LOGGED_IN, refused(new ChangePasswordRequest(calls.data(), "secret1", "secret2",
				calls.gameInfo), new ChangePasswordResponse(calls.data())));
	}

	@Test
	public void orderRecordThenPayRecordOfThatOrder() {
		register("secret1");
		PayOrderRecordRequest record = new PayOrderRecordRequest(calls.data(), calls.gameInfo);
		record.initData("gem100", "cp-0001", "slot=2", "1000", "1");
		// Pay requests go through call() and not portal(), because portal() would overwrite this
		// URL with the portal address.
		record.setmUrl(UrlDef.GMAE_PAY_URL);
		PayOrderRecordResponse order = calls.call(record, new PayOrderRecordResponse(calls.data()));
		assertEquals(PlatformCalls.RESULT, calls.outcome);
		// The order id returned here is the one the acknowledgement below must quote.
		assertNotNull(order.getFlorderid());

		String purchase = "{\"orderId\":\"GPA.1234\",\"productId\":\"gem100\",\"purchaseToken\":\"tok\"}";
		PayOrderAckRequest ack = new PayOrderAckRequest(calls.data(), calls.gameInfo);
		ack.initData("tok", purchase, "sig", "", "0", "", "gem100", order.getFlorderid(), "GPA.1234", "1000");
		ack.setmUrl(UrlDef.GMAE_PAY_URL);
		calls.call(ack, new PayOrderAckResponse(calls.data()));
		assertEquals(PlatformCalls.RESULT, calls.outcome);

		PayOrderAckRequest unknown = new PayOrderAckRequest(calls.data(), calls.gameInfo);
		// An acknowledgement that names an order id the server never issued is refused.
		unknown.initData("tok", purchase, "sig", "", "0", "", "gem100", "FL-none", "GPA.1234", "1000");
		unknown.setmUrl(UrlDef.GMAE_PAY_URL);
		calls.call(unknown, new PayOrderAckResponse(calls.data()));
		assertEquals(PlatformCalls.PROTOCOL_ERROR, calls.outcome);
	}

	@Test
	public void smsProductListMapsEachProductToTheSimsCode() {
		String name = register("secret1");
		// Only entries stored under key 1 come back, as a JSON object from product id to code; the
		// key 2 entry is left out.
		server.portal().putSmsPayCode("1", "gem100", "300008");
		server.portal().putSmsPayCode("1", "gem200", "300009");
		server.portal().putSmsPayCode("2", "gem100", "700001");
		SmsProductidListRequest request = new SmsProductidListRequest(calls.data(), calls.gameInfo);
		request.initData("1");
		SmsProductidListResponse list = calls.ok(request, new SmsProductidListResponse(calls.data()));
		assertEquals("{\"gem100\":\"300008\",\"gem200\":\"300009\"}", list.getSmsProductidList());
		// The nickname is cleared first, so only saveNickName from this response can restore the
		// registered name.
		UserData.setFLNickname(calls.context, "");
		list.saveNickName();
		assertEquals(name, UserData.getFLNickname(calls.context));
	}
}
