package com.rallara.gameplatform.Activity;

import static com.rallara.gameplatform.KakaoTesting.FRIENDS;
import static com.rallara.gameplatform.KakaoTesting.find;
import static com.rallara.gameplatform.KakaoTesting.shown;
import static com.rallara.gameplatform.KakaoTesting.texts;
import static com.rallara.gameplatform.KakaoTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.secret.SimpleCipher;
import com.fl.gamehelper.ui.swiperefreshlayout.SwipeRefreshLayout;
import com.kakao.game.GameAPI;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.KakaoTesting;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import stubs.server.platform.PlatformServer;

/**
 * The Kakao friends screen that FlGamePlatform starts, against the replacement game server:
 * friends who play (paged, HP gifts), friends to invite and the invitation rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoFriendActivityTest {

	private static final String GAME = "1001";

	private PlatformServer server;
	private Activity game;
	private FlGamePlatform platform;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(0);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		KakaoTesting.signOut();
		server.stop();
	}

	private KakaoFriendActivity open() {
		return KakaoTesting.openFriends(platform, game);
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private void reportRole(String kakaoId, String name) throws Exception {
		server.gameServer().handle("/role/report", new JSONObject().put("gameId", GAME).put("kakaoId", kakaoId)
				.put("id", "fl" + kakaoId).put("data", new JSONObject().put("gameRoleName", name)
						.put("KakaoNickName", "k" + kakaoId).put("level", "7").put("sword", "900").put("server", "S1")
						.toString()));
	}

	private static void pullUp(SwipeRefreshLayout layout) {
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void friendsWhoPlayComePageByPageAndTakeOneGiftADay() throws Exception {
		StringBuilder friends = new StringBuilder();
		for (int id = 201; id <= 212; id++) {
			friends.append(id).append(":F").append(id).append(":1:1:android;");
			reportRole(String.valueOf(id), "Hero" + id);
		}
		System.setProperty(FRIENDS, friends + "300:Bob:0:1:android");
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = open();
		until("the first page", () -> shown(root(activity), "Hero201(k201)") != null);
		assertNotNull(shown(root(activity), "친구 12명"));
		ListView list = find(root(activity), ListView.class);
		assertEquals(10, list.getAdapter().getCount());

		list.setSelection(9);
		KakaoTesting.pump();
		pullUp(find(root(activity), SwipeRefreshLayout.class));
		until("the second page", () -> list.getAdapter().getCount() == 12);

		list.setSelection(0);
		KakaoTesting.pump();
		List<String> before = texts(root(activity));
		shown(root(activity), "보내기").performClick();
		until("the gift", () -> shown(root(activity), "24시간") != null);
		assertTrue(GameAPI.sentMessages().contains("201 " + KakaoFriendActivity.GAME_FRIEND_TEMPLATE_ID));
		assertEquals("3", server.gameServer().handle("/activity/sendHp", new JSONObject().put("gameId", GAME)
				.put("senderId", "100").put("receiverId", "201")).getString("code"));
		assertEquals(before.indexOf("보내기"), texts(root(activity)).indexOf("24시간"));
	}

	@Test
	public void aPageOfFriendsThatFailedToLoadLoadsOnTheNextPull() throws Exception {
		StringBuilder friends = new StringBuilder();
		for (int id = 201; id <= 212; id++) {
			friends.append(id).append(":F").append(id).append(":1:1:android;");
			reportRole(String.valueOf(id), "Hero" + id);
		}
		System.setProperty(FRIENDS, friends.toString());
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = open();
		until("the first page", () -> shown(root(activity), "Hero201(k201)") != null);
		ListView list = find(root(activity), ListView.class);
		SwipeRefreshLayout layout = find(root(activity), SwipeRefreshLayout.class);
		list.setSelection(9);
		KakaoTesting.pump();
		System.setProperty(NetDataEngine.SERVER_SETTING, "http://127.0.0.1:1");
		pullUp(layout);
		KakaoTesting.pump();
		System.setProperty(NetDataEngine.SERVER_SETTING, server.getBaseUrl());
		until("the second page", () -> {
			pullUp(layout);
			return list.getAdapter().getCount() == 12;
		});
	}

	@Test
	public void aGiftToAFriendWhoTakesNoMessagesIsRefusedWithATip() throws Exception {
		reportRole("201", "Hero201");
		System.setProperty(FRIENDS, "201:Ann:1:0:android");
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = open();
		until("the friend", () -> shown(root(activity), "보내기") != null);
		shown(root(activity), "보내기").performClick();
		until("the tip", () -> "메시지 수신을 거부한 친구입니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(shown(root(activity), "보내기"));
		assertEquals("0", server.gameServer().handle("/activity/sendHp", new JSONObject().put("gameId", GAME)
				.put("senderId", "100").put("receiverId", "201")).getString("code"));
	}

	@Test
	public void friendsToInviteShowWhomTheyCanInviteAndKeepItAcrossVisits() {
		System.setProperty(FRIENDS, "300:Bob:0:1:android;400:Cid:0:1:ios;500:Dan:0:0:android;200:Ann:1:1:android");
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = openInvitations();
		assertEquals(Arrays.asList("Bob", "초대", "Cid", "초대", "Dan", "초대 불가"), rows(activity));
		assertNotNull(shown(root(activity), "내 친구3명"));

		shown(root(activity), "초대").performClick();
		until("the invitation", () -> shown(root(activity), "초대 완료") != null);
		assertEquals("Me", GameAPI.lastArgs().get("${sender_name}"));
		until("the report", () -> shown(root(activity), "초대한 친구1명") != null);
		assertNotNull(shown(root(activity), "오늘 초대1명"));
		assertEquals(Arrays.asList("Bob", "초대 완료", "Cid", "초대", "Dan", "초대 불가"), rows(activity));

		activity.finish();
		KakaoFriendActivity again = openInvitations();
		until("the joined count", () -> shown(root(again), "가입한 친구1명") != null);
		assertEquals(Arrays.asList("Bob", "초대 완료", "Cid", "초대", "Dan", "초대 불가"), rows(again));
		assertNotNull(shown(root(again), "초대한 친구1명"));
	}

	/** Opens the friends screen on its invitation tab, once Bob is listed there. */
	private KakaoFriendActivity openInvitations() {
		KakaoFriendActivity activity = open();
		shown(root(activity), "친구 초대").performClick();
		until("the friends to invite", () -> shown(root(activity), "Bob") != null);
		return activity;
	}

	private static List<String> rows(Activity activity) {
		return texts(find(root(activity), GridView.class));
	}

	@Test
	public void twoInvitationsSentAtOnceEachMarkAndReportTheirOwnFriend() {
		System.setProperty(FRIENDS, "300:Bob:0:1:android;400:Cid:0:1:android");
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = openInvitations();
		GridView grid = find(root(activity), GridView.class);
		shown(grid.getChildAt(0), "초대").performClick();
		shown(grid.getChildAt(1), "초대").performClick();
		until("both reports", () -> shown(root(activity), "초대한 친구2명") != null);
		assertEquals(Arrays.asList("Bob", "초대 완료", "Cid", "초대 완료"), rows(activity));
	}

	@Test
	public void invitationDataTheServerRefusesIsReportedAsFailed() throws Exception {
		System.setProperty(FRIENDS, "300:Bob:0:1:android");
		platform = KakaoTesting.signIn(game, "100:Me");
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] reply = SimpleCipher.ecryptAfterCompressData("{\"code\":\"1\",\"tips\":\"busy\"}".getBytes("UTF-8"));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		refusing.start();
		System.setProperty(NetDataEngine.SERVER_SETTING, "http://127.0.0.1:" + refusing.getAddress().getPort());
		try {
			KakaoFriendActivity activity = open();
			shown(root(activity), "친구 초대").performClick();
			until("the failure", () -> "邀请数据下载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty(NetDataEngine.SERVER_SETTING, server.getBaseUrl());
			refusing.stop(0);
		}
	}

	@Test
	public void invitationRewardsListTheRewardsOfEachTab() throws Exception {
		server.gameServer().addInviteReward(GAME, "2", 1, "gold:100", "Joined reward", "");
		server.gameServer().addInviteReward(GAME, "1", 3, "hp:50", "Invite reward", "");
		server.gameServer().addInviteReward(GAME, "1", 5, "hp:90", "Big invite reward", "");
		platform = KakaoTesting.signIn(game, "100:Me");
		KakaoFriendActivity activity = open();
		shown(root(activity), "친구 초대").performClick();
		until("the join rewards", () -> shown(root(activity), "Joined reward") != null);
		assertNotNull(shown(root(activity), "1명 완료"));
		assertFalse(texts(root(activity)).contains("Invite reward"));

		shown(root(activity), "친구 초대 보상").performClick();
		until("the invite rewards", () -> shown(root(activity), "Big invite reward") != null);
		assertNotNull(shown(root(activity), "3명 완료"));
		assertNotNull(shown(root(activity), "5명 완료"));
		assertFalse(texts(root(activity)).contains("Joined reward"));
	}
}
