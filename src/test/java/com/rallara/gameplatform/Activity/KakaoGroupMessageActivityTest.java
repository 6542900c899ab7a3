/*
 * Tests group messages sent from the Kakao friends screen, with group chats set through the CHATS
 * system property as id:name:members entries joined by ";". The server's total invite limit and a
 * daily send count are shown as counters. After messaging "Guild" with its 5 members, "알린 친구" goes
 * from 0/50 to 5/50 and "오늘 발송" goes from 0/10 to 1/10. A chat that has been messaged loses its
 * send listener, also when the screen is opened again.
 */
package com.rallara.gameplatform.Activity;

import static com.rallara.gameplatform.KakaoTesting.CHATS;
import static com.rallara.gameplatform.KakaoTesting.find;
import static com.rallara.gameplatform.KakaoTesting.shown;
import static com.rallara.gameplatform.KakaoTesting.texts;
import static com.rallara.gameplatform.KakaoTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.kakao.game.GameAPI;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.KakaoTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.platform.PlatformServer;

/**
 * Group messages from the Kakao friends screen: one message per group chat until the game server's
 * expiration, counted by the members it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoGroupMessageActivityTest {

	private PlatformServer server;
	private Activity game;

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

	private KakaoGroupMessageActivity open(FlGamePlatform platform) {
		// The friends screen only starts the group activity; the test builds that activity from
		// the intent the friends screen started.
		KakaoFriendActivity friends = KakaoTesting.openFriends(platform, game);
		shown(friends.getWindow().getDecorView(), "그룹 메시지").performClick();
		return Robolectric.buildActivity(KakaoGroupMessageActivity.class, KakaoTesting.started(friends)).setup()
				.get();
	}

	private static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	/** The send button of the row, clickable while the chat may get a message. */
	private static View send(Activity activity, int row) {
		// getChildAt counts rows as laid out, so row is a position on screen.
		View item = list(activity).getChildAt(row);
		return shown(item, "발송");
	}

	@Test
	public void aMessageGoesOncePerChatAndCountsItsMembers() throws Exception {
		server.gameServer().setMaxTotalInviteNumber(50);
		System.setProperty(CHATS, "11:Guild:5;12:Pals:3");
		FlGamePlatform platform = KakaoTesting.signIn(game, "100:Me");
		KakaoGroupMessageActivity activity = open(platform);
		View root = activity.getWindow().getDecorView();
		// The chats and the counters arrive separately, so the test waits for both.
		until("the chats and counts", () -> shown(root, "알린 친구 0/50") != null && list(activity).getChildCount() == 2);
		assertNotNull(shown(root, "오늘 발송 0/10"));
		assertTrue(texts(list(activity)).containsAll(Arrays.asList("Guild", "5명", "Pals", "3명")));
		assertTrue(send(activity, 0).hasOnClickListeners());

		send(activity, 0).performClick();
		// The listener is removed once the send is reported, so its absence marks the chat as
		// sent.
		until("the report", () -> !send(activity, 0).hasOnClickListeners());
		// The entry names chat 11 followed by the template used.
		assertTrue(GameAPI.sentMessages().contains("11 1235"));
		assertEquals("Me", GameAPI.lastArgs().get("${sender_name}"));
		assertNotNull(shown(root, "오늘 발송 1/10"));
		assertNotNull(shown(root, "알린 친구 5/50"));
		// Only the messaged chat is closed; Pals can still be sent to.
		assertTrue(send(activity, 1).hasOnClickListeners());

		activity.finish();
		// Reopening the screen must show the same counters and keep the sent chat closed.
		KakaoGroupMessageActivity again = open(platform);
		View root2 = again.getWindow().getDecorView();
		until("the counts", () -> shown(root2, "알린 친구 5/50") != null && list(again).getChildCount() == 2);
		until("the sent chat", () -> !send(again, 0).hasOnClickListeners());
		assertNotNull(shown(root2, "오늘 발송 1/10"));
		assertTrue(send(again, 1).hasOnClickListeners());
	}
}
