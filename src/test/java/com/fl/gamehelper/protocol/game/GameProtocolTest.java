/*
 * Runs activation and the Kakao game-server jobs against a PlatformServer that is started on a
 * free port (port 0) for each test and stopped afterwards. The PlatformCalls helper is built on a
 * fresh Robolectric activity. as() switches the Kakao id saved in preferences, so the requests
 * that follow act as that user. reportRole() and rewards() assert onResult before they return the
 * parsed response. The invitation test relies on server state carried across several calls: an
 * invite by one user only counts as a success after the invited user reports a role.
 */
package com.fl.gamehelper.protocol.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarotia.kit.protocolbase.NetDataEngine;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.PlatformCalls;
import com.fl.gamehelper.ui.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.platform.PlatformServer;

/**
 * Activation and the game server jobs (role report, invitations, HP gifts) through the protocol
 * classes as FlGamePlatform and the Kakao screens send them, against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameProtocolTest {

	private PlatformServer server;
	private PlatformCalls calls;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		calls = new PlatformCalls(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * This only rewrites the stored preference, so the switch applies to every request built after
	 * it.
	 */
	private void as(String kakaoId) {
		PreferenceUtil.savekakaouserid(activity, kakaoId);
	}

	private boolean reportRole(String name) {
		// The role fields are fixed values. The outcome is checked before the status is read, so a
		// refusal fails here and not as a false status.
		ReportRoleInfoResponse response = calls.call(new ReportRoleInfoRequest(activity, name, "12", "3400", "S1",
				calls.gameInfo.getmAppId()), new ReportRoleInfoResponse());
		assertEquals(PlatformCalls.RESULT, calls.outcome);
		return response.getStatus();
	}

	private KakaoInvitationRewardResponse rewards() {
		KakaoInvitationRewardResponse response = calls.call(new KakaoInvitationRewardRequest(activity, "1"),
				new KakaoInvitationRewardResponse());
		assertEquals(PlatformCalls.RESULT, calls.outcome);
		return response;
	}

	@Test
	public void activationGivesTheDeviceOneId() {
		// A new device starts with an empty uid, and activation must fill it.
		assertEquals("", ServiceInfo.getUid(activity));
		calls.portal(new ActiveUserRequest(calls.data(), calls.gameInfo), new ActiveUserResponse(calls.data()));
		assertEquals(PlatformCalls.RESULT, calls.outcome);
		String uid = ServiceInfo.getUid(activity);
		assertFalse(uid.isEmpty());

		// After the local uid is wiped, activating again must return the same uid, so the server
		// knows the device without the stored value.
		ServiceInfo.saveUid(activity, "");
		calls.portal(new ActiveUserRequest(calls.data(), calls.gameInfo), new ActiveUserResponse(calls.data()));
		assertEquals(uid, ServiceInfo.getUid(activity));
	}

	@Test
	public void invitationsCountAndSucceedOnceTheFriendReportsARole() throws Exception {
		// Adds an invite reward named First friend for this app, so the reward list has an entry
		// to check.
		server.gameServer().addInviteReward(calls.gameInfo.getmAppId(), "1", 1, "hp:50", "First friend", "icon.png");
		as("kakao-1");
		calls.call(new ReportInviteRequest(activity, "kakao-2"), new ReportInviteResponse());
		assertEquals(PlatformCalls.RESULT, calls.outcome);
		// A second invitation of the same friend is refused as a protocol error, so duplicates
		// never add to the counts.
		calls.call(new ReportInviteRequest(activity, "kakao-2"), new ReportInviteResponse());
		assertEquals(PlatformCalls.PROTOCOL_ERROR, calls.outcome);

		// Before the friend plays: one invite in total and one today, but none successful yet.
		KakaoInvitationRewardResponse before = rewards();
		assertEquals("1", before.getTotalInviteNumber());
		assertEquals("1", before.getCurDayInviteNumber());
		assertEquals("0", before.getSuccessInviteNumber());
		assertEquals("First friend", before.getList().get(0).getRewardName());

		// The invited user reports a role; back as kakao-1, the success count must rise from 0 to
		// 1.
		as("kakao-2");
		assertTrue(reportRole("Hero"));
		as("kakao-1");
		assertEquals("1", rewards().getSuccessInviteNumber());
	}

	@Test
	public void aServerThatIsGoneReachesOnError() {
		// The server is stopped first, so its base URL refuses connections. The SERVER_SETTING
		// property sends the engine there, and the failed connection must end in onError, not in a
		// protocol error.
		server.stop();
		System.setProperty(NetDataEngine.SERVER_SETTING, server.getBaseUrl());
		try {
			calls.call(new SendHpRequest(activity, "kakao-2"), new SendHpResponse());
			assertEquals(PlatformCalls.ERROR, calls.outcome);
		} finally {
			// Cleared in finally so that later tests are not sent to the dead address.
			System.clearProperty(NetDataEngine.SERVER_SETTING);
		}
	}
}
