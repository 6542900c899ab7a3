/*
 * Exercises the mediation adapters directly. Each adapter comes from the factory by network type
 * and is handed a parsed ad response and a schedule index. It reports back through a listener that
 * records "index shown" or "index failed" in results. The IGAW adapter shows an interstitial
 * dialog from the campaign list and reports closing through the AdManager singleton's callback.
 * The ADMOB and FAN adapters load the schedule entry at their index.
 */
package com.igaworks.displayad.common.adapter;

import static com.igaworks.displayad.example.DisplayAdExampleTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.campaign.ResponseParser;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.example.DisplayAdExample;
import com.igaworks.displayad.part.onespot.interstitial.InterstitialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationAdapterTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own host activity and an
	 * empty results list.
	 */
	private final DisplayAdExample activity = Robolectric.buildActivity(DisplayAdExample.class).setup().get();
	private final List<String> results = new ArrayList<String>();

	/**
	 * Every adapter made here writes to the one results list, so outcomes from several adapters
	 * stay in call order.
	 */
	private MediationAdapter adapter(AdDisplayTypes.AdapterType type) {
		MediationAdapter adapter = MediationAdapterFactory.getAdapter(type);
		adapter.setInterstitialMediationSuccessListener(new MediationSuccessListener() {
			public void onSuccess(int index) { results.add(index + " shown"); }
			public void onFailure(int index) { results.add(index + " failed"); }
		});
		return adapter;
	}

	@Test
	public void igawShowsTheFirstWebCampaignAndReportsItsClosing() throws Exception {
		AdResponse response = ResponseParser.parseResponse("{\"Result\":true,\"ResultCode\":1,\"CampaignList\":["
				+ "{\"Key\":\"w1\",\"Name\":\"Web\",\"IsWebContent\":true,\"WebData\":\"<a><img></a>\"}]}");
		// Closing is reported through this callback on the AdManager singleton, not through the
		// mediation listener.
		AdManager.getInstance().setInterstitialCallback(new AdManager.InterstitialCallback() {
			public void onInterstitialClosed() { results.add("closed"); }
		});
		adapter(AdDisplayTypes.AdapterType.IGAW).showInterstitial(activity, response, 0);
		assertEquals("0 shown", results.get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InterstitialDialog);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.interstitial_web).getVisibility());
		dialog.dismiss();
		// The closing arrives after dismiss asynchronously, so this polls until a second entry
		// exists.
		waitUntil(() -> results.size() == 2);
		assertEquals("closed", results.get(1));
	}

	@Test
	public void igawWithoutCampaignsFails() {
		// With an empty CampaignList, index 0 must be reported as failed, and that must be the
		// first result.
		adapter(AdDisplayTypes.AdapterType.IGAW).showInterstitial(activity, ResponseParser.parseResponse("{\"Result\":true,\"CampaignList\":[]}"), 0);
		assertEquals("0 failed", results.get(0));
	}

	@Test
	public void adMobAndAudienceNetworkLoadTheNetworkAtTheirIndex() throws Exception {
		// Entries 0 and 3 have empty IntegrationKey values, while 1 and 2 carry an ad unit or
		// placement id. The expected results show that the keyless entries fail.
		AdResponse response = ResponseParser.parseResponse("{\"Result\":true,\"Mediation\":{\"MediationSchedule\":["
				+ "{\"AdNetworkName\":\"ADMOB\",\"IntegrationKey\":\"\"},"
				+ "{\"AdNetworkName\":\"ADMOB\",\"IntegrationKey\":\"{\\\"adUnitID\\\":\\\"unit-1\\\"}\"},"
				+ "{\"AdNetworkName\":\"FAN\",\"IntegrationKey\":\"{\\\"PlacementId\\\":\\\"fan-1\\\"}\"},"
				+ "{\"AdNetworkName\":\"FAN\",\"IntegrationKey\":\"\"}]}}");
		for (int i = 0; i < 4; i++) {
			final int count = i + 1;
			// The type comes from each entry's own network name, so indexes 0 and 1 get ADMOB and
			// 2 and 3 get FAN. Waiting for count results before the next call keeps the list in
			// index order.
			adapter(AdDisplayTypes.AdapterType.fromValue(response.getNestedAdResponse().getAdItems().get(i).getAdType()))
					.showInterstitial(activity, response, i);
			waitUntil(() -> results.size() == count);
		}
		assertEquals("[0 failed, 1 shown, 2 shown, 3 failed]", results.toString());
	}
}
