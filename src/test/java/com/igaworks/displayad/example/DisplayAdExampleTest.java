/*
 * Runs the sample host activity against a stub ad server fed from a folder of campaigns. Tests
 * click its tagged buttons or call its show and load methods. They then check the events the host
 * records, the requests and impressions the server logs, and the views that appear. Banner,
 * ending-popup and native flows are covered, including fallback images on empty or unreachable
 * answers and native mediation across a schedule. The static waitUntil poller defined here is
 * shared by the other display-ad tests.
 */
package com.igaworks.displayad.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.nativead.IgawNativeAd;
import com.igaworks.displayad.part.banner.view.BannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdExampleTest {
	private AdServer server;
	private DisplayAdExample example;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start(new File(AdServer.DEFAULT_FOLDER));
		// Set before the activity is built, so anything read during its setup already sees the
		// stub server.
		System.setProperty(AdManager.SERVER_PROPERTY, server.getUrl());
		example = Robolectric.buildActivity(DisplayAdExample.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty(AdManager.SERVER_PROPERTY);
		server.stop();
	}

	/**
	 * Checks the condition first, so a condition that is already true returns at once. Otherwise
	 * each round sleeps 20 ms and runs the main looper for 20 ms so posted callbacks fire. Once 10
	 * seconds pass with the condition still false, the assertion fails with "timed out".
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Finds the host's button by its view tag anywhere in the window and clicks it.
	 */
	private void click(String spot) {
		example.getWindow().getDecorView().findViewWithTag(spot).performClick();
	}

	@Test
	public void bannerButtonShowsTheSpotsImageThenWebCampaign() throws Exception {
		click("banner");
		// Both the host event and the server-side impression arrive asynchronously, so the wait
		// covers both before any index is read.
		waitUntil(() -> !example.events.isEmpty() && !server.getImpressions().isEmpty());
		assertEquals("banner shown", example.events.get(0));
		assertEquals("banner1", server.getImpressions().get(0));
		assertEquals("banner", server.getRequests().get(0).get("spotkey"));
		assertEquals("ff-display-ads", server.getRequests().get(0).get("appkey"));
		ImageView image = example.findViewById(R.id.imageView_banner);
		assertTrue(image.getParent() instanceof BannerAdView);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image is fetched after the shown event, so its drawable needs its own wait.
		waitUntil(() -> image.getDrawable() != null);

		// The spot's campaigns come in turn: the next is a web page, loaded from its file.
		click("banner");
		waitUntil(() -> example.events.size() > 1 && server.getImpressions().size() > 1);
		assertEquals("banner shown", example.events.get(1));
		assertEquals("banner2", server.getImpressions().get(1));
		WebView web = example.findViewById(R.id.webView_banner);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The web campaign is written to tempFile.html in the app's files directory and the
		// WebView loads that file. The file starts with the campaign's markup, followed by a
		// script.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tempFile.html"));
		assertTrue(new String(Files.readAllBytes(Paths.get(example.getFilesDir().getPath(), "tempFile.html")))
				.startsWith("<a href='https://shop.example/heroes'>New heroes this week</a><script>"));
	}

	@Test
	public void endingPopupShowsTheAdAndFinishEndsTheScreen() throws Exception {
		click("ending");
		waitUntil(() -> !example.events.isEmpty() && !server.getImpressions().isEmpty());
		assertEquals("ending ad shown", example.events.get(0));
		assertEquals("ending1", server.getImpressions().get(0));
		// The ending popup asks on its own request path rather than the spot request the banner
		// uses.
		assertTrue(server.getRequests().get(0).get("path").endsWith("GetEndingScreenCampaignBEQ"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Finish", ((TextView) dialog.findViewById(R.id.textView_finish)).getText().toString());
		// The finish click acts synchronously, so its event and the activity's finishing are
		// checked without waiting.
		dialog.findViewById(R.id.textView_finish).performClick();
		assertEquals("ending finish", example.events.get(1));
		assertTrue(example.isFinishing());
	}

	@Test
	public void endingPopupWithAnEmptyCampaignListFailsAndKeepsItsOwnImage() throws Exception {
		// Gives this spot an empty campaign list and no mediation schedule.
		server.setCampaigns("ending-empty", "[]", null);
		example.showEndingAd("ending-empty");
		waitUntil(() -> !example.events.isEmpty());
		assertEquals("ending ad failed", example.events.get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.imageView_content);
		// On failure the dialog keeps its bundled ending_portrait image, checked through the
		// resource the drawable was created from.
		assertEquals(R.mipmap.ending_portrait, shadowOf(image.getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.textView_cancel).performClick();
		assertEquals("ending cancel", example.events.get(1));
		assertFalse(dialog.isShowing());
		assertFalse(example.isFinishing());
	}

	@Test
	public void endingPopupWithoutAnAnswerFailsAndShowsItsOwnImage() throws Exception {
		// Overrides the setUp value with port 1 on the loopback address, where no answer is
		// expected. The popup then falls back just as it does for an empty list.
		System.setProperty(AdManager.SERVER_PROPERTY, "https://127.0.0.1:1");
		example.showEndingAd("ending");
		waitUntil(() -> !example.events.isEmpty());
		assertEquals("ending ad failed", example.events.get(0));
		ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imageView_content);
		assertEquals(R.mipmap.ending_portrait, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void nativeAdOfTheAdServerSendsItsImpression() throws Exception {
		IgawNativeAd nativeAd = example.loadNativeAd("native");
		waitUntil(() -> !example.events.isEmpty() && !server.getImpressions().isEmpty());
		// Native events are formatted as "native", then the network name, then the ad's JSON.
		assertEquals("native IGAWORKS {\"title\":\"Castle Builder\",\"text\":\"Build your first castle\"}", example.events.get(0));
		assertEquals("native1", server.getImpressions().get(0));
		assertEquals("https://shop.example/castle", nativeAd.getNativeAdClickURL());
	}

	@Test
	public void nativeAdFallsThroughTheScheduleToAudienceNetwork() throws Exception {
		// IGAW comes first but has no campaigns, so the load must move on to FAN_NATIVE. The
		// FAN_NATIVE placement id then appears in the event's JSON.
		server.setCampaigns("native-fan", "[]", "{\"MediationSchedule\":[{\"AdNetworkName\":\"IGAW\"},"
				+ "{\"AdNetworkName\":\"FAN_NATIVE\",\"IntegrationKey\":\"{\\\"PlacementId\\\":\\\"fan-1\\\"}\"}]}");
		example.loadNativeAd("native-fan");
		waitUntil(() -> !example.events.isEmpty());
		assertTrue(example.events.get(0), example.events.get(0).startsWith("native FAN_NATIVE {\"id\":\"fan-1\""));
	}

	@Test
	public void nativeAdWithNoNetworkLeftFails() throws Exception {
		// The only other network has an empty key, so the schedule runs out and the host reports
		// code 5002.
		server.setCampaigns("native-none", "[]", "{\"MediationSchedule\":[{\"AdNetworkName\":\"IGAW\"},"
				+ "{\"AdNetworkName\":\"FAN_NATIVE\",\"IntegrationKey\":\"\"}]}");
		example.loadNativeAd("native-none");
		waitUntil(() -> !example.events.isEmpty());
		assertEquals("native failed 5002", example.events.get(0));
	}
}
