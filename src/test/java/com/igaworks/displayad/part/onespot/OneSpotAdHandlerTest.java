/*
 * Drives OneSpotAdHandler's interstitial, popup and one-spot loads against a stub ad server; each
 * test sets campaigns and mediation schedules per spot key. One handler per test carries three
 * listeners that all append to a single events list. Assertions therefore read outcomes by
 * position, in arrival order. Image campaigns point at a PNG the server serves from its own path,
 * and the schedule helper builds mediation JSON from short network descriptors.
 */
package com.igaworks.displayad.part.onespot;

import static com.igaworks.displayad.example.DisplayAdExampleTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.igaworks.displayad.DAErrorCode;
import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.example.DisplayAdExample;
import com.igaworks.displayad.part.onespot.interstitial.InterstitialDialog;
import com.igaworks.displayad.part.onespot.listener.IInterstitialEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IOneSpotEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IPopupEventCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OneSpotAdHandlerTest {
	private AdServer server;
	private DisplayAdExample activity;
	/**
	 * A fresh handler per test instance, so listeners set in setUp never carry over between tests.
	 */
	private final OneSpotAdHandler handler = new OneSpotAdHandler();
	private final List<String> events = new ArrayList<String>();
	private String image;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		System.setProperty(AdManager.SERVER_PROPERTY, server.getUrl());
		// Serves the bytes of the app's ending_portrait.png, so image campaigns fetch a real image
		// from the stub.
		server.putFile("/img/ad.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ending_portrait.png")));
		// A JSON fragment spliced into campaign objects, e.g. "ImageList":[{"ImageURL":"<server
		// url>/img/ad.png"}].
		image = "\"ImageList\":[{\"ImageURL\":\"" + server.getUrl() + "/img/ad.png\"}]";
		activity = Robolectric.buildActivity(DisplayAdExample.class).setup().get();
		handler.setInterstitialListener(new IInterstitialEventCallbackListener() {
			public void OnInterstitialReceiveSuccess() { events.add("interstitial shown"); }
			public void OnInterstitialReceiveFailed(DAErrorCode code) { events.add("interstitial failed " + code.getErrorCode()); }
			public void OnInterstitialClosed() { events.add("interstitial closed"); }
		});
		handler.setPopupListener(new IPopupEventCallbackListener() {
			public void OnPopupAdReceiveSuccess() { events.add("popup shown"); }
			public void OnPopupAdReceiveFailed(DAErrorCode code) { events.add("popup failed " + code.getErrorCode()); }
			public void OnPopupAdClosed() { events.add("popup closed"); }
		});
		handler.setOneSpotListener(new IOneSpotEventCallbackListener() {
			public void OnOneSpotAdReceiveSuccess() { events.add("onespot shown"); }
			public void OnOneSpotAdReceiveFailed(DAErrorCode code) { events.add("onespot failed " + code.getErrorCode()); }
			public void OnOneSpotAdClosed() { events.add("onespot closed"); }
			public void OnVideoComplete() { events.add("video complete"); }
		});
	}

	@After
	public void tearDown() {
		System.clearProperty(AdManager.SERVER_PROPERTY);
		server.stop();
	}

	/**
	 * Waits for at least count events, so extra events never block; each index still has to be
	 * asserted on its own.
	 */
	private void waitForEvents(int count) throws Exception {
		waitUntil(() -> events.size() >= count);
	}

	/**
	 * Each descriptor is a network name, optionally followed by ":key:value" for its
	 * IntegrationKey. For example, schedule("IGAW", "ADMOB:adUnitID:unit-1") gives IGAW with an
	 * empty key and ADMOB with the escaped object {\"adUnitID\":\"unit-1\"}. A descriptor with
	 * only one colon fails on network[2].
	 */
	private static String schedule(String... networks) {
		StringBuilder json = new StringBuilder("{\"MediationSchedule\":[");
		for (int i = 0; i < networks.length; i++) {
			String[] network = networks[i].split(":");
			// The key object sits inside a JSON string, hence the backslashed quotes; every entry
			// after the first gets a leading comma.
			json.append(i == 0 ? "" : ",").append("{\"AdNetworkName\":\"").append(network[0]).append("\",\"IntegrationKey\":\"")
					.append(network.length > 1 ? "{\\\"" + network[1] + "\\\":\\\"" + network[2] + "\\\"}" : "").append("\"}");
		}
		return json.append("]}").toString();
	}

	@Test
	public void interstitialShowsTheImageCampaignUntilClosed() throws Exception {
		server.setCampaigns("inter", "[{\"Key\":\"i1\",\"IsWebContent\":false," + image + "}]", null);
		handler.loadInterstitial(activity, "inter");
		waitForEvents(1);
		assertEquals("interstitial shown", events.get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InterstitialDialog);
		// The impression and the image's visibility can land at different times, so both are
		// awaited together.
		waitUntil(() -> server.getImpressions().contains("i1")
				&& dialog.findViewById(R.id.intersititial_image).getVisibility() == View.VISIBLE);
		dialog.findViewById(R.id.close_button).performClick();
		waitForEvents(2);
		assertEquals("interstitial closed", events.get(1));
	}

	@Test
	public void interstitialShowsTheWebCampaign() throws Exception {
		server.setCampaigns("inter-web", "[{\"Key\":\"w1\",\"IsWebContent\":true,\"WebData\":\"<a href='https://shop.example'><img src='x.png'></a>\"}]", null);
		handler.loadInterstitial(activity, "inter-web");
		waitForEvents(1);
		assertEquals("interstitial shown", events.get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.interstitial_web).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.close_button).getVisibility());
	}

	@Test
	public void mediationGoesOnFromIgawToAdMob() throws Exception {
		// IGAW has no campaigns, so mediation must move on to the ADMOB entry, which carries an ad
		// unit id.
		server.setCampaigns("chain-admob", "[]", schedule("IGAW", "ADMOB:adUnitID:unit-1", "FAN:PlacementId:fan-1"));
		handler.loadInterstitial(activity, "chain-admob");
		waitForEvents(1);
		assertEquals("interstitial shown", events.get(0));
	}

	@Test
	public void mediationGoesOnFromAdMobToAudienceNetworkAndClosesThroughTheManager() throws Exception {
		// Here the keyless ADMOB entry comes first and the keyed network is named FACEBOOK rather
		// than FAN.
		server.setCampaigns("chain-fan", "[]", schedule("ADMOB", "FACEBOOK:PlacementId:fan-1"));
		handler.loadInterstitial(activity, "chain-fan");
		waitForEvents(1);
		assertEquals("interstitial shown", events.get(0));
		// Closing goes straight through the AdManager callback, not a dialog, and reaches the
		// handler's listener synchronously, so no wait is needed.
		AdManager.getInstance().getInterstitialCallback().onInterstitialClosed();
		assertEquals("interstitial closed", events.get(1));
	}

	@Test
	public void mediationWithNoNetworkFillingFails() throws Exception {
		// No entry carries a key, so every network fails and the handler reports 5002.
		server.setCampaigns("chain-none", "[]", schedule("IGAW", "ADMOB", "FAN"));
		handler.loadInterstitial(activity, "chain-none");
		waitForEvents(1);
		assertEquals("interstitial failed 5002", events.get(0));
	}

	@Test
	public void popupShowsTheImageCampaignUntilClosed() throws Exception {
		server.setCampaigns("popup", "[{\"Key\":\"p1\",\"IsWebContent\":false," + image + "}]", null);
		handler.loadPopup(activity, "popup");
		waitForEvents(1);
		assertEquals("popup shown", events.get(0));
		ShadowDialog.getLatestDialog().dismiss();
		waitForEvents(2);
		assertEquals("popup closed", events.get(1));
	}

	@Test
	public void oneSpotShowsImageAndWebCampaignsByTheirServerType() throws Exception {
		// ADType 1 carries an image list and ADType 4 carries web markup; the two spots show the
		// handler choosing its view by this type.
		server.setCampaigns("spot-image", "[{\"Key\":\"o1\",\"ADType\":1," + image + "}]", null);
		server.setCampaigns("spot-web", "[{\"Key\":\"o2\",\"ADType\":4,\"WebData\":\"<a><img></a>\"}]", null);
		handler.loadOneSpot(activity, "spot-image");
		waitForEvents(1);
		assertEquals("onespot shown", events.get(0));
		Dialog imageDialog = ShadowDialog.getLatestDialog();
		// The first dialog is closed before the second load, so the closed event comes before the
		// next shown event.
		imageDialog.dismiss();
		waitForEvents(2);
		assertEquals("onespot closed", events.get(1));
		handler.loadOneSpot(activity, "spot-web");
		waitForEvents(3);
		assertEquals("onespot shown", events.get(2));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.interstitial_web).getVisibility());
	}

	@Test
	public void oneSpotFailsOnAnEmptyCampaignListAnUnknownTypeOrSpot() throws Exception {
		server.setCampaigns("spot-empty", "[]", null);
		// ADType 42 is neither of the types above and must fail just like an empty list.
		server.setCampaigns("spot-odd", "[{\"Key\":\"o3\",\"ADType\":42}]", null);
		handler.loadOneSpot(activity, "spot-empty");
		waitForEvents(1);
		handler.loadOneSpot(activity, "spot-odd");
		waitForEvents(2);
		// A spot the server was never given fails with 5000, unlike the 9999 of a known spot with
		// nothing it can show.
		handler.loadOneSpot(activity, "spot-unknown");
		waitForEvents(3);
		assertEquals("onespot failed 9999", events.get(0));
		assertEquals("onespot failed 9999", events.get(1));
		assertEquals("onespot failed 5000", events.get(2));
		assertFalse(events.contains("onespot shown"));
	}
}
