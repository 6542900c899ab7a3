/*
 * Runs ServerConfig's reward-video and reward-item flows under Robolectric against a local
 * AdServer, whose URL reaches the SDK through a system property. setUp starts the server, builds
 * the DisplayAdExample host, clears ServerConfig's static singleton by reflection and then waits
 * until the config reports ads enabled, so each test begins from a freshly fetched config. Each
 * test sets data on the server, triggers a call on the host or the config, and then polls with
 * waitUntil until host events, toasts or the server's recorded requests show the result. tearDown
 * clears the property and stops the server so that the next test gets its own URL.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import static com.igaworks.displayad.example.DisplayAdExampleTest.waitUntil;
import static com.igaworks.displayad.part.onespot.video.ApVideoAdActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.example.DisplayAdExample;
import com.igaworks.displayad.part.onespot.video.ApVideoAdActivity;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
	private AdServer server;
	private DisplayAdExample host;
	private ServerConfig config;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		// The property is set before the host activity and the config are created below, and
		// tearDown clears it again.
		System.setProperty(AdManager.SERVER_PROPERTY, server.getUrl());
		server.setRewardKeys("ff-display-ads", "ff-display-hash");
		// The landscape qualifier is applied before the host activity is built, so the activity
		// starts in that configuration.
		RuntimeEnvironment.setQualifiers("+land");
		host = Robolectric.buildActivity(DisplayAdExample.class).setup().get();
		// The reward settings live as long as the app's process; each test starts as a new one.
		Field instance = ServerConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		config = ServerConfig.getInstance(host);
		// Tests that read getUserId or make reward calls depend on this fetch having finished.
		waitUntil(() -> config.getSdkConfig().isAdEnabled());
	}

	@After
	public void tearDown() {
		System.clearProperty(AdManager.SERVER_PROPERTY);
		server.stop();
	}

	@Test
	public void completedRewardVideoBringsItsRewardItemToBeGiven() throws Exception {
		// The server gets one campaign, rv1, with a single reward item of Gold x50; its video URL
		// points back at the same server.
		server.setVideoCampaigns("[{\"Key\":\"rv1\",\"Name\":\"Racer\",\"Desc\":\"Drive fast\",\"ADType\":1,\"AverageRating\":4.5,"
				+ "\"VideoURL\":\"" + server.getUrl() + "/video/rv1.mp4\",\"RedirectURL\":\"https://shop.example/rv1\","
				+ "\"Items\":[{\"Name\":\"Gold\",\"Quantity\":50}]}]");
		host.showRewardVideo();
		waitUntil(() -> host.events.contains("reward video shown"));
		// Robolectric records the intent instead of launching the activity, so the test builds
		// ApVideoAdActivity itself from that intent below.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ApVideoAdActivity.class.getName(), intent.getComponent().getClassName());
		// The rv1 impression must reach the server before playback is simulated.
		waitUntil(() -> server.getImpressions().contains("rv1"));

		ActivityController<ApVideoAdActivity> controller = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup();
		// The VideoView's shadow lets the test fire the player callbacks by hand: first a 3000 ms
		// duration, then prepared, then completion.
		ShadowVideoView player = shadowOf(find(controller.get().getWindow().getDecorView(), VideoView.class));
		player.setDuration(3000);
		player.getOnPreparedListener().onPrepared(null);
		player.getOnCompletionListener().onCompletion(null);
		waitUntil(() -> "You got Gold.".equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 is the second request the server recorded, and it must be the completion report.
		assertTrue(server.getRequests().get(1).get("path").endsWith("/CompleteRewardVideo"));

		// The reward-given and closed events are awaited only after the video activity has gone
		// through pause, stop and destroy.
		controller.pause().stop().destroy();
		waitUntil(() -> host.events.contains("reward given true 1"));
		// The full event list is the failure message, so a missing entry shows what arrived
		// instead.
		assertTrue(host.events.toString(), host.events.contains("reward Gold x50"));
		assertTrue(host.events.contains("reward video closed"));
	}

	@Test
	public void clientRewardIsGivenOnlyOnce() throws Exception {
		// The listener callbacks fill these lists asynchronously, which is why the test polls them
		// rather than reading them at once.
		final List<IgawRewardItem> items = new ArrayList<IgawRewardItem>();
		final List<String> results = new ArrayList<String>();
		config.setRewardItemEventListener(new IgawRewardItemEventListener() {
			public void onGetRewardInfo(boolean result, String message, IgawRewardItem[] rewardItems) {
				items.add(rewardItems[0]);
			}

			public void onDidGiveRewardItemResult(boolean result, String message, int resultCode, String rewardKey) {
				// Each result is stored as "result code match", where match checks that the reward
				// key equals the RTID of the first item received.
				results.add(result + " " + resultCode + " " + rewardKey.equals(items.get(0).getRTID()));
			}
		});
		// Five Gems are added on the server for the current user, and requestRewardItems then
		// fetches them.
		server.addReward(config.getSdkConfig().getUserId(), "rv2", "Racer", "Gems", 5);
		config.requestRewardItems();
		waitUntil(() -> !items.isEmpty());
		assertEquals("Gems x5", items.get(0).getItemName() + " x" + items.get(0).getQuantity());
		items.get(0).didGiveRewardItem();
		waitUntil(() -> !results.isEmpty());
		// A second give for the same item must fail: the first call records "true 1 true" and the
		// repeat records "false 3200 true" with the same key.
		items.get(0).didGiveRewardItem();
		waitUntil(() -> results.size() > 1);
		assertEquals("[true 1 true, false 3200 true]", results.toString());
	}

	@Test
	public void noVideoToLoadOrShowIsAVideoError() throws Exception {
		// No video campaigns are set here, so showRewardVideo yields one error event, and the
		// direct showVideoAd call adds a second one with a different code, in that order.
		host.showRewardVideo();
		waitUntil(() -> !host.events.isEmpty());
		config.showVideoAd(host);
		assertEquals("[video error 5000, video error 5004]", host.events.toString());
	}
}
