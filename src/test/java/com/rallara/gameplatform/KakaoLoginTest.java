/*
 * Runs FlGamePlatform's Kakao calls against a PlatformServer started per test with port 0. The
 * Kakao user and friends are set through system properties. Each test installs listeners that
 * append to events, makes a call, and uses waitFor to pump the main looper until enough callbacks
 * have come, so events.get(n) is the nth callback in arrival order. tearDown ends every platform's
 * Kakao part, closes the session and clears the properties before stopping the server, so no
 * session carries into the next test.
 */
package com.rallara.gameplatform;

import static com.rallara.gameplatform.KakaoTesting.FRIENDS;
import static com.rallara.gameplatform.KakaoTesting.USER;
import static com.rallara.gameplatform.KakaoTesting.signIn;
import static com.rallara.gameplatform.KakaoTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.kakao.auth.Session;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.usermgmt.response.model.UserProfile;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnKaKaoLoginListener;
import com.rallara.gameplatform.listener.FLOnKaKaoLogoutCancelListener;
import com.rallara.gameplatform.listener.FLOnKaKaoRequestInvitableFriendsListener;
import com.rallara.gameplatform.listener.FLOnKaKaoRequestRegisteredFriendsListener;
import com.rallara.gameplatform.listener.FLOnKaKaoUnLinkListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.popwindow.UiStringValues;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.platform.PlatformServer;

/**
 * The Kakao jobs of FlGamePlatform against the replacement servers: Kakao login into a platform
 * login, logout, unlink, the friend lists and the role report.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoLoginTest {

	private PlatformServer server;
	private Activity activity;
	/**
	 * Callback log shared by one test's listeners. Each entry is a short string such as "cancel"
	 * or "uuid sign timestamp".
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		KakaoTesting.signOut();
		server.stop();
	}

	/**
	 * The login the platform stored, in the same "uuid sign timestamp" form the listeners write,
	 * so the two can be compared as strings.
	 */
	private String loggedIn() {
		AccountInfo account = new AccountInfo(activity);
		return account.getUuid() + " " + account.getSign() + " " + account.getTimestamp();
	}

	/**
	 * Finds the button with KakaoTesting.shown, so only visible TextViews count. It fails with the
	 * text as its message when none matches, and it doesn't check that the popup closed.
	 */
	private static void click(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View button = KakaoTesting.shown(popup.getContentView(), text);
		assertNotNull(text, button);
		button.performClick();
	}

	/**
	 * The failure message lists the events seen so far.
	 */
	private void waitFor(int count) {
		until(count + " callbacks, have " + events, () -> events.size() >= count);
	}

	@Test
	public void kakaoSessionSignsUpAndLogsInToThePlatform() {
		// Kakao user 4242 with nickname Kim, in the "id:nickname" form.
		System.setProperty(USER, "4242:Kim");
		FlGamePlatform platform = KakaoTesting.platform(activity);
		final UserProfile[] profile = new UserProfile[1];
		platform.setFlOnKaKaoLoginListener(new FLOnKaKaoLoginListener() {
			@Override
			public void onKaKaoLoginSuccess(String uuid, String sign, String timestamp, UserProfile userProfile) {
				profile[0] = userProfile;
				events.add(uuid + " " + sign + " " + timestamp);
			}

			@Override
			public void onKaKaoLoginCancel() {
				events.add("cancel");
			}

			@Override
			public void onKaKaoLoginError(String errorResult) {
				events.add("error " + errorResult);
			}
		});
		// FlOnNewKaKaoCreate starts the Kakao login by itself; no button is pressed.
		platform.FlOnNewKaKaoCreate();
		waitFor(1);

		assertEquals(loggedIn(), events.get(0));
		// Beyond the listener, the login leaves account type "2" and the Kakao id, nickname and
		// session token in preferences.
		assertEquals("2", new PropertiesInfo(activity).accountType);
		assertEquals(4242, profile[0].getId());
		assertEquals("4242", PreferenceUtil.getkakaouserid(activity));
		assertEquals("Kim", PreferenceUtil.getKakaoNickname(activity));
		assertEquals(Session.getCurrentSession().getAccessToken(), PreferenceUtil.getkakaoAccessToken(activity));
	}

	@Test
	public void aKakaoIdFromTheGameLogsInThroughOnLoginComplete() {
		FlGamePlatform platform = KakaoTesting.platform(activity);
		platform.setLoginListener(new FLOnLoginListener() {
			@Override
			public void OnLoginComplete(String userID, String userName, String token) {
				events.add(userID + " " + userName + " " + token);
			}

			@Override
			public void OnLoginCancel() {
				events.add("cancel");
			}

			@Override
			public void OnLoginFailed() {
				events.add("failed");
			}
		});
		// A Kakao id handed in by the game (777) logs in through the plain login listener, not the
		// Kakao one.
		platform.FlKaKaoLogin(activity, 777L);
		waitFor(1);
		assertEquals(loggedIn(), events.get(0));
		String uuid = new AccountInfo(activity).getUuid();

		// Same id a second time: the uuid must stay the same, so the existing platform account is
		// reused instead of a new one being made.
		platform.FlKaKaoLogin(activity, 777L);
		waitFor(2);
		assertEquals(uuid, new AccountInfo(activity).getUuid());
	}

	@Test
	public void logoutAsksFirstThenEndsTheKakaoAndThePlatformSessions() {
		// signIn returns only after a successful Kakao login, so the session is open here.
		FlGamePlatform platform = signIn(activity, "4242:Kim");
		platform.setFlOnKaKaoLogoutCancelListener(new FLOnKaKaoLogoutCancelListener() {
			@Override
			public void onKaKaoLogioutCancel() {
				events.add("cancelled");
			}
		});
		platform.setAcountManagerListener(new FLOnAccountManagerListener() {
			@Override
			public void OnLogout() {
				events.add("logout");
			}

			@Override
			public void OnSettingComplete(int userID) {
				events.add("setting");
			}
		});

		platform.FlNewKaKaoLogOut();
		// Cancelling the confirmation popup reports through the logout-cancel listener and leaves
		// the Kakao session open.
		click(UiStringValues.PUBLIC_CANCEL[UiStringValues.LANGUAGEINDEX]);
		waitFor(1);
		assertEquals("cancelled", events.get(0));
		assertTrue(Session.getCurrentSession().isOpened());

		platform.FlNewKaKaoLogOut();
		// Confirming ends the Kakao session and the platform login; the stored uuid becomes "0".
		click(UiStringValues.PUBLIC_OK[UiStringValues.LANGUAGEINDEX]);
		waitFor(2);
		assertEquals("logout", events.get(1));
		assertFalse(Session.getCurrentSession().isOpened());
		assertEquals("0", new AccountInfo(activity).getUuid());
	}

	@Test
	public void unlinkLeavesTheGameOnceAndThenFails() {
		FlGamePlatform platform = signIn(activity, "4242:Kim");
		platform.setFLOnKaKaoUnLinkListener(new FLOnKaKaoUnLinkListener() {
			@Override
			public void onKaKaoUnLinkSuccess(String userId) {
				events.add("unlinked " + userId);
			}

			@Override
			public void onKaKaoUnLinkError() {
				events.add("error");
			}
		});
		// Unlink also asks first; confirming unlinks user 4242 and reports that id.
		platform.FlNewKaKaoUnLink();
		click(UiStringValues.PUBLIC_OK[UiStringValues.LANGUAGEINDEX]);
		waitFor(1);
		assertEquals("unlinked 4242", events.get(0));

		// A second unlink of the same user gets the error callback.
		platform.FlNewKaKaoUnLink();
		click(UiStringValues.PUBLIC_OK[UiStringValues.LANGUAGEINDEX]);
		waitFor(2);
		assertEquals("error", events.get(1));
	}

	@Test
	public void friendListsSplitIntoPlayersAndFriendsToInvite() {
		// Four friends separated by ';', each with colon-separated fields. The test checks only
		// the split they give: Ann alone as a player, Bob and Cid as invitable, and Dan in neither
		// list.
		System.setProperty(FRIENDS, "200:Ann:1:1:android;300:Bob:0:1:android;400:Cid:0:0:ios;500:Dan:1:1:ios");
		FlGamePlatform platform = signIn(activity, "4242:Kim");
		platform.setFlOnKaKaoRequestRegisteredFriendsListener(new FLOnKaKaoRequestRegisteredFriendsListener() {
			@Override
			public void onKaKaoRequestRegisteredFriendsSuccess(List<FriendInfo> list) {
				events.add("players " + names(list));
			}

			@Override
			public void onKaKaoRequestRegisteredFriendsError(String errorResult) {
				events.add("players error");
			}
		});
		platform.setfLOnKaKaoRequestInvitableFriendsListener(new FLOnKaKaoRequestInvitableFriendsListener() {
			@Override
			public void onKaKaoRequestInvitableFriendsSuccess(List<FriendInfo> list) {
				events.add("invitable " + names(list));
			}

			@Override
			public void onKaKaoRequestInvitableFriendsError(String errorResult) {
				events.add("invitable error");
			}
		});
		// The two requests are made one after the other and each is waited for, so events 0 and 1
		// come in this order.
		platform.FlNewKaKaoRequestRegisteredFriends(1);
		waitFor(1);
		platform.FlNewKaKaoRequestInvitableFriends(10);
		waitFor(2);
		assertEquals("players [Ann]", events.get(0));
		assertEquals("invitable [Bob, Cid]", events.get(1));

		// With the Kakao session closed, the registered-friends request gets the error callback.
		Session.getCurrentSession().close();
		platform.FlNewKaKaoRequestRegisteredFriends(10);
		waitFor(3);
		assertEquals("players error", events.get(2));
	}

	/**
	 * Nicknames in list order, so a list prints as, for example, [Bob, Cid].
	 */
	private static List<String> names(List<FriendInfo> list) {
		List<String> names = new ArrayList<>();
		for (FriendInfo friend : list) {
			names.add(friend.getProfileNickname());
		}
		return names;
	}

	@Test
	public void roleReportWithNoListenerSetIsAnswered() throws Exception {
		// No report listener is set. The call must still get its answer, seen as a log line
		// containing the given text.
		KakaoTesting.platform(activity).FlKakaoReportRoleInfo("Hero", "12", "3400", "S1");
		until("the report's answer", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("上报游戏角色信息")));
	}

	@Test
	public void roleReportNeedsTheKakaoLoginAndReachesTheFriendsList() throws Exception {
		FlGamePlatform platform = KakaoTesting.platform(activity);
		// Before any Kakao login, the report answers false.
		platform.setFLOnReportRoleInfoListener(result -> events.add("reported " + result));
		platform.FlKakaoReportRoleInfo("Hero", "12", "3400", "S1");
		waitFor(1);
		assertEquals("reported false", events.get(0));

		// signIn makes a new platform, so the listener is set again; after that login the same
		// report answers true.
		platform = signIn(activity, "4242:Kim");
		platform.setFLOnReportRoleInfoListener(result -> events.add("reported " + result));
		platform.FlKakaoReportRoleInfo("Hero", "12", "3400", "S1");
		waitFor(2);
		assertEquals("reported true", events.get(1));

		// Asks the game server directly for the roles of Kakao friend 4242, with userId 200 and
		// gameId 1001, to check what the report stored.
		JSONObject asked = new JSONObject().put("gameId", "1001")
				.put("userId", "200").put("kakaoIdList", new JSONArray().put("4242"));
		JSONObject role = server.gameServer().handle("/role/retrieve", asked).getJSONObject("data")
				.getJSONArray("friendsInfo").getJSONObject(0);
		// The role's data field is itself a JSON string, so it is parsed again.
		JSONObject data = new JSONObject(role.getString("data"));
		// The role is stored under the platform user id, together with the Kakao nickname and the
		// reported role name.
		assertEquals(PreferenceUtil.getFlUserId(activity), role.getString("id"));
		assertEquals("Kim", data.getString("KakaoNickName"));
		assertEquals("Hero", data.getString("gameRoleName"));
	}
}
