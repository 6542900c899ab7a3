/*
 * Drives the platform's account popups end to end through PlatformUi and the server it runs. Each
 * test first puts a player in place, either by direct PlatformCalls requests or through the login
 * popup. It then opens a popup from ui.platform, fills fields found by their hint text and presses
 * buttons found by label or position. Results are read from messages the ui has heard (such as one
 * starting "login "), from stored preferences and PropertiesInfo, and from mail held by the
 * server's portal, which also supplies verification codes. setUp and tearDown give every test a
 * new PlatformUi.
 */
package com.rallara.gameplatform;

import static com.rallara.gameplatform.PlatformUi.click;
import static com.rallara.gameplatform.PlatformUi.find;
import static com.rallara.gameplatform.PlatformUi.type;
import static com.rallara.gameplatform.PlatformUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.protocol.ucenter.LoginRequest;
import com.fl.gamehelper.protocol.ucenter.LoginResponse;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeRequest;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.popwindow.LoginPopWindow;
import com.rallara.gameplatform.popwindow.ToolBarPopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screens: account management (change password, bind an e-mail, logout), finding a
 * password and an account by the bound e-mail, binding a guest account, and the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private PlatformUi ui;
	private GameInfo gameInfo;

	@Before
	public void setUp() throws Exception {
		ui = new PlatformUi();
		// Game info built from the activity's metadata, handed to the popups the tests construct
		// themselves (LoginPopWindow, ToolBarPopWindow).
		gameInfo = new MetaData(ui.activity).createGameInfo();
	}

	@After
	public void tearDown() {
		// Ends the PlatformUi made in setUp so the next test gets a new one and no player carries
		// over.
		ui.stop();
	}

	/**
	 * Registers the player with a direct request, then logs in through LoginPopWindow so the
	 * platform's own login path runs; returns only once a message starting "login " has been
	 * heard.
	 */
	private void loginAs(String name, String password) {
		PlatformCalls calls = new PlatformCalls(ui.activity);
		RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
		register.initData(name, password, "", "3", "5");
		calls.ok(register, new RegistResponse(calls.data()));
		// The window is not kept: the wait below relies on its construction alone leading to the
		// login.
		new LoginPopWindow(ui.activity, true, name, password, gameInfo, ui);
		ui.untilHeard("login ");
	}

	/**
	 * Waits until the portal holds a message to the address, then takes its last six characters as
	 * the code, so a message ending "482913" gives "482913". It reads only the latest message, so
	 * call it after the action that sends the code.
	 */
	private String code(String to) {
		ui.until("a code to " + to, () -> ui.server.portal().lastMessageTo(to) != null);
		String message = ui.server.portal().lastMessageTo(to);
		return message.substring(message.length() - 6);
	}

	/** Rows of the account window are clicked as a whole. */
	private static void clickRow(View root, String text) {
		((View) withText(root, text).getParent()).performClick();
	}

	@Test
	public void accountManagementChangesThePasswordBindsAnEmailAndLogsOut() {
		loginAs("player_three", "secret1");
		ui.platform.FlAccountManage();
		// Rows are found by their text, not their position; the change popup is then found by its
		// save button.
		clickRow(ui.popupWith("FL 아이디 설정"), "비밀번호 변경");
		View change = ui.popupWith("저장하기");
		type(change, "현재 비밀번호", "secret1");
		type(change, "새 비밀번호", "secret2");
		type(change, "새 비밀번호 확인", "secret2");
		click(change, "저장하기");
		// Success is judged by the password stored for the player in preferences, so the wait ends
		// only once the change has been saved.
		ui.until("the new password", () -> "secret2".equals(PreferenceUtil.getPwd(ui.activity, "player_three")));

		clickRow(ui.popupWith("FL 아이디 설정"), "계정 이메일 연동");
		View security = ui.popupWith("인증완료");
		// The address is typed before the code is requested; the code mailed to it goes into the
		// same popup.
		type(security, "이메일 주소를 입력해주세요", "three@mail.example");
		click(security, "인증번호 받기");
		type(security, "인증번호를 입력해주세요", code("three@mail.example"));
		click(security, "인증완료");
		// Hearing "setting 1" marks the binding done; reopening the account window and finding the
		// address in it shows that it was kept.
		ui.untilHeard("setting 1");
		ui.platform.FlAccountManage();
		ui.popupWith("three@mail.example");

		// Logout is taken as the third button (index 2) of the account window, so reordering that
		// window's buttons breaks this step.
		find(ui.popupWith("FL 아이디 설정"), Button.class, 2).performClick();
		click(ui.popupWith("확인"), "확인");
		ui.untilHeard("logout");
		// After logout the login status reads 0 and the stored login source is "-1".
		assertEquals(0, ui.platform.FlLoginStatus());
		assertEquals("-1", PreferenceUtil.getFlLoginSource(ui.activity));
	}

	@Test
	public void findPasswordResetsItByEmailAndFindAccountMailsTheName() {
		PlatformCalls calls = new PlatformCalls(ui.activity);
		RegistRequest register = new RegistRequest(calls.data(), calls.gameInfo);
		register.initData("player_four", "secret1", "", "3", "5");
		calls.ok(register, new RegistResponse(calls.data()));
		calls.ok(new LoginRequest(calls.data(), "player_four", "secret1", calls.gameInfo), new LoginResponse(calls.data()))
				.savePropertiesInfo();
		calls.ok(new SendCheckCodeRequest(calls.data(), "player_four", "four@mail.example", "1", "1", calls.gameInfo),
				new SendCheckCodeResponse(calls.data()));
		calls.ok(new VerifyCheckcodeRequest(calls.data(), "player_four", code("four@mail.example"), "four@mail.example",
				calls.gameInfo), new VerifyCheckcodeResponse(calls.data()));

		ui.platform.FlNormalLogin();
		click(ui.popupWith("아이디"), "계정/비밀번호 찾기");
		View find = ui.popupWith("비밀번호 찾기");
		type(find, "계정을 입력해주세요", "player_four");
		type(find, "이메일 주소를 입력해주세요", "four@mail.example");
		click(find, "인증번호 받기");
		// Asking for a code moves on to the reset popup, which is found by its save button.
		View reset = ui.popupWith("저장하기");
		type(reset, "인증번호를 입력해주세요", code("four@mail.example"));
		type(reset, "새 비밀번호를 입력하세요.", "secret7");
		type(reset, "새 비밀번호를 확인하세요.", "secret7");
		click(reset, "저장하기");

		// After saving, the login popup returns (found by its finding link) and the new password
		// must work there; its first button logs in.
		View hub = ui.popupWith("계정/비밀번호 찾기");
		type(hub, "아이디", "player_four");
		type(hub, "비밀번호", "secret7");
		find(hub, Button.class, 0).performClick();
		ui.untilHeard("login ");

		ui.platform.FlNormalLogin();
		click(ui.popupWith("아이디"), "계정/비밀번호 찾기");
		click(ui.popupWith("비밀번호 찾기"), "계정 찾기");
		View account = ui.popupWith("이메일 주소를 입력해주세요");
		type(account, "이메일 주소를 입력해주세요", "four@mail.example");
		find(account, Button.class, 0).performClick();
		// Finding the account mails the account name to the bound address.
		ui.until("the account mail", () -> ui.server.portal().lastMessageTo("four@mail.example").contains("player_four"));
	}

	@Test
	public void reLoginLogsAGuestInWhoBindsANameAndIsThenLoggedInByIt() {
		// With no player logged in, FlLoginEx logs in a guest: accountType is "0", and the uuid is
		// kept to compare later.
		ui.platform.FlLoginEx();
		ui.untilHeard("login ");
		String guest = new PropertiesInfo(ui.activity).uuid;
		assertEquals("0", new PropertiesInfo(ui.activity).accountType);

		ui.platform.FlAccountManage();
		// For a guest, account management opens the bind popup rather than the account window.
		View bind = ui.popupWith("확 인");
		type(bind, "아이디", "guest_bound");
		type(bind, "비밀번호", "secret3");
		type(bind, "비밀번호 확인", "secret3");
		click(bind, "확 인");
		ui.untilHeard("setting 0");
		// Binding turns the account into type "1" under the new name.
		assertEquals("1", new PropertiesInfo(ui.activity).accountType);
		assertEquals("guest_bound", new PropertiesInfo(ui.activity).username);

		// Cleared so that the wait below is met by the new login, not by the first one.
		ui.heard.clear();
		ui.platform.FlLoginEx();
		ui.untilHeard("login ");
		// The second login reports the guest's uuid, so binding kept the same account.
		assertEquals("login " + guest, ui.last("login "));
	}

	@Test
	public void toolbarOpensItsPagesAndTheAccountWindow() {
		loginAs("player_five", "secret1");
		ToolBarPopWindow toolbar = new ToolBarPopWindow();
		toolbar.setContext(ui.activity, ui, gameInfo);
		toolbar.show();
		View bar = ui.popup();
		((View) find(bar, ImageView.class, 2).getParent()).performClick();
		// Toolbar items are images inside clickable parents. The third item opens a web page whose
		// address carries act=moreapp and the logged-in uuid.
		ui.until("the web page", () -> find(ui.popup(), WebView.class, 0) != null);
		String url = shadowOf(find(ui.popup(), WebView.class, 0)).getLastLoadedUrl();
		assertTrue(url, url.contains("act=moreapp") && url.contains("uuid=" + new PropertiesInfo(ui.activity).uuid));

		toolbar.show();
		((View) find(bar, ImageView.class, 1).getParent()).performClick();
		// The second item opens the account window, which is found by its title.
		ui.popupWith("FL 아이디 설정");
	}
}
