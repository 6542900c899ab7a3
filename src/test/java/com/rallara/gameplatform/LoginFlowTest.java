/*
 * Drives the login screens through PlatformUi. Each test starts a login call on ui.platform, finds
 * the popup or activity it opened by a text it shows, fills in and clicks views, and waits with
 * ui.until or ui.untilHeard for the login listener's reports in ui.heard. Accounts are set up
 * directly on the server through PlatformCalls. tearDown clears the google.player and
 * facebook.user properties before stopping the fixture. Tests clear ui.heard before a later login
 * so that ui.last reads only the new report.
 */
package com.rallara.gameplatform;

import static com.rallara.gameplatform.PlatformUi.click;
import static com.rallara.gameplatform.PlatformUi.find;
import static com.rallara.gameplatform.PlatformUi.type;
import static com.rallara.gameplatform.PlatformUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordRequest;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordResponse;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.Activity.GoogleSignInForGameActivity;
import com.rallara.gameplatform.popwindow.FLSdkActivity;
import com.rallara.gameplatform.popwindow.FLUserAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The ways in: the user agreement and the login channel chooser (Google, Facebook, own account),
 * the automatic login with the saved source, the login hub with a wrong and a right password and
 * its saved accounts, registering from the hub; and the ways out: a refused sign-in, a closed
 * hub, a stored password that no longer works.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	private PlatformUi ui;

	@Before
	public void setUp() throws Exception {
		ui = new PlatformUi();
	}

	@After
	public void tearDown() {
		System.clearProperty("google.player");
		System.clearProperty("facebook.user");
		ui.stop();
	}

	/**
	 * The uuid PropertiesInfo holds right now; it changes after each login to a different account.
	 */
	private String uuid() {
		return new PropertiesInfo(ui.activity).uuid;
	}

	/** The channel chooser's pictures: title, Google, Facebook, own account. */
	private ImageView channel(int n) {
		// Waits until the chooser shows at least four ImageViews (index 3), since n counts from 0
		// with the title at 0 and the own-account picture at 3.
		ui.until("the channel chooser", () -> ui.popupShowing() && find(ui.popup(), ImageView.class, 3) != null);
		return find(ui.popup(), ImageView.class, n);
	}

	@Test
	public void agreementThenGoogleLoginThenAutoLoginWithTheSavedSource() throws Exception {
		// The Google player as "id:nickname". The refused-sign-in test below sets none and expects
		// a failure.
		System.setProperty("google.player", "g-4711:Kim");
		// With no agreement stored, FlLogin first starts FLUserAgreementActivity.
		ui.platform.FlLogin(true, ui.activity);
		FLUserAgreementActivity agreement = ui.startedActivity(FLUserAgreementActivity.class);
		View page = ui.popupWith("동의 합니다");
		// Both boxes are ticked before pressing the button; the test then expects the activity to
		// finish and the agreement flag to be saved.
		find(page, CheckBox.class, 0).setChecked(true);
		find(page, CheckBox.class, 1).setChecked(true);
		click(page, "동의 합니다");
		assertTrue(agreement.isFinishing());
		assertTrue(PreferenceUtil.getAgreemenntFlag(ui.activity));

		channel(1).performClick();
		ui.startedActivity(GoogleSignInForGameActivity.class);
		ui.untilHeard("login ");
		assertEquals("login " + uuid(), ui.last("login "));
		// Login source "7" is saved after the Google login ("4" after Facebook below); the later
		// automatic login runs on these saved values.
		assertEquals("7", PreferenceUtil.getFlLoginSource(ui.activity));
		String google = uuid();

		// The next start logs the same Google player in again, with nothing shown.
		ui.heard.clear();
		// A new platform has only the saved preferences to go on. Getting the same uuid back shows
		// the saved source was used.
		FlGamePlatform next = new FlGamePlatform(ui.activity);
		next.setLoginListener(ui);
		next.FlLogin(true, ui.activity);
		ui.untilHeard("login ");
		assertEquals("login " + google, ui.last("login "));
	}

	@Test
	public void channelChooserLogsInWithFacebookAndOpensTheLoginHub() throws Exception {
		System.setProperty("facebook.user", "fb-77");
		ui.platform.showNewLoginView(ui.activity);
		// Picture 2 is Facebook. Its login runs through FLSdkActivity, which the test expects to
		// finish once the login is reported.
		channel(2).performClick();
		FLSdkActivity screen = ui.startedActivity(FLSdkActivity.class);
		ui.untilHeard("login ");
		assertEquals("4", PreferenceUtil.getFlLoginSource(ui.activity));
		assertEquals("2", new PropertiesInfo(ui.activity).accountType);
		assertTrue(screen.isFinishing());

		ui.platform.showNewLoginView(ui.activity);
		// Picture 3 opens the own-account hub, recognised by its 아이디 text.
		channel(3).performClick();
		ui.popupWith("아이디");
	}

	@Test
	public void loginHubRefusesAWrongPasswordLogsInAndOffersTheSavedAccounts() throws Exception {
		// Registers two accounts directly on the server, both with password secret1, so the hub
		// has accounts to log into.
		PlatformCalls calls = new PlatformCalls(ui.activity);
		for (String name : new String[] { "player_one", "player_two" }) {
			RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
			register.initData(name, "secret1", "", "3", "5");
			calls.ok(register, new RegistResponse(calls.data()));
		}

		ui.platform.FlNormalLogin();
		View hub = ui.popupWith("아이디");
		type(hub, "아이디", "player_one");
		type(hub, "비밀번호", "secret9");
		// Button 0 of the hub is the one that logs in.
		find(hub, Button.class, 0).performClick();
		// A wrong password shows the expected refusal toast, and no login is reported.
		ui.until("the refusal", () -> "비밀번호가 올바르지 않습니다.".equals(toast()));
		assertNull(ui.last("login "));

		type(hub, "비밀번호", "secret1");
		find(hub, Button.class, 0).performClick();
		ui.untilHeard("login ");
		String first = uuid();
		assertEquals("login " + first, ui.last("login "));
		// A successful login stores the password under the account name.
		assertEquals("secret1", PreferenceUtil.getPwd(ui.activity, "player_one"));
		assertFalse(ui.popupShowing());

		ui.platform.FlNormalLogin();
		hub = ui.popupWith("아이디");
		type(hub, "아이디", "player_two");
		find(hub, Button.class, 0).performClick();
		// Waits for the uuid to change rather than for heard, since heard still holds the first
		// login.
		ui.until("the second login", () -> !first.equals(uuid()));

		// The hub comes back with the last account; the drop-down offers both.
		ui.platform.FlNormalLogin();
		hub = ui.popupWith("아이디");
		EditText name = (EditText) withText(hub, "아이디");
		assertEquals("player_two", name.getText().toString());
		// ImageView 1 of the hub opens the saved-account drop-down, a ListView in the latest
		// popup.
		find(hub, ImageView.class, 1).performClick();
		ListView accounts = find(ui.popup(), ListView.class, 0);
		assertEquals(2, accounts.getAdapter().getCount());
		// The test doesn't fix the order of the two rows, so it finds the row holding player_one.
		int one = "player_one".equals(accounts.getAdapter().getItem(0)) ? 0 : 1;
		// getView builds the row, and clicking it puts that account's name into the name field.
		accounts.getAdapter().getView(one, null, accounts).performClick();
		assertEquals("player_one", name.getText().toString());
		// Cleared so untilHeard waits for this login and not the earlier ones.
		ui.heard.clear();
		find(hub, Button.class, 0).performClick();
		ui.untilHeard("login ");
		// Same uuid as the first login: choosing a saved account logs into that account.
		assertEquals("login " + first, ui.last("login "));
	}

	@Test
	public void registeringFromTheLoginHubLogsTheNewAccountIn() throws Exception {
		ui.platform.FlNormalLogin();
		click(ui.popupWith("아이디"), "회원 가입");
		View form = ui.popupWith("가입하기");
		EditText name = (EditText) withText(form, "아이디");
		// The form proposes a name by itself; the test waits for it instead of typing one.
		ui.until("a proposed name", () -> name.getText().length() > 0);
		type(form, "비밀번호", "secret2");
		type(form, "비밀번호 확인", "secret2");
		click(form, "가입하기");
		ui.untilHeard("login ");
		// The proposed name becomes the logged-in username, and its password is stored under it.
		assertEquals(name.getText().toString(), new PropertiesInfo(ui.activity).username);
		assertEquals("secret2", PreferenceUtil.getPwd(ui.activity, name.getText().toString()));
	}

	@Test
	public void aRefusedGoogleSignInFailsTheLoginAndClosingTheHubCancelsIt() throws Exception {
		ui.platform.showNewLoginView(ui.activity);
		channel(1).performClick();
		ui.startedActivity(GoogleSignInForGameActivity.class);
		// No google.player is set here, so the sign-in is refused and the listener reports failed.
		ui.untilHeard("failed");

		ui.platform.showNewLoginView(ui.activity);
		channel(3).performClick();
		// ImageView 0 of the hub closes it, which the listener reports as cancel.
		find(ui.popupWith("아이디"), ImageView.class, 0).performClick();
		ui.untilHeard("cancel");
		assertNull(ui.last("login "));
	}

	@Test
	public void aStoredPasswordThatNoLongerWorksBringsTheHubUpInsteadOfLoggingIn() throws Exception {
		// logInAtTheHub logs in and stores secret1. The password is then changed on the server
		// only, so the stored one no longer works.
		PlatformCalls calls = ui.logInAtTheHub("player_seven", "secret1");
		// The password changes on another device.
		calls.ok(new ChangePasswordRequest(calls.data(), "secret1", "secret8", calls.gameInfo),
				new ChangePasswordResponse(calls.data()));

		ui.heard.clear();
		// The automatic login is refused with the stored password, so the hub opens with the name
		// filled in and no login is reported.
		ui.platform.FlLogin(true, ui.activity);
		View hub = ui.popupWith("아이디");
		assertEquals("player_seven", withText(hub, "아이디").getText().toString());
		assertNull(ui.last("login "));
	}

	/**
	 * The latest toast's text, trimmed, or null when no toast was shown; it casts the toast's view
	 * to TextView.
	 */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()).trim();
	}
}
