/*
 * Runs FLNaver's payment under Robolectric against the fixture's servers. Each test calls
 * FlUniPayAsyn with the fixture as listener, then builds the FLNaverActivity that call started,
 * and finally reads the listener's result and the order the portal holds under CP order id cp-4.
 * Whether the Naver store pays has to be set before the activity is built, because building it
 * runs the payment.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.appstore.iap.payment.NIAPActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Naver App Store payment: FLNaver starts FLNaverActivity, which records the order on the
 * platform, pays through the Naver store and reports the store's payment number.
 */
@RunWith(RobolectricTestRunner.class)
public class FLNaverTest {

	/**
	 * Built fresh in setUp and stopped in tearDown, so no server or order outlives a test.
	 */
	private PayFixture pay;

	@Before
	public void setUp() throws Exception {
		pay = new PayFixture();
	}

	@After
	public void tearDown() {
		pay.stop();
	}

	/**
	 * FlUniPayAsyn only starts the activity. Building the started Intent with setup() runs its
	 * lifecycle, and that is where the order is recorded and the store is asked.
	 */
	private FLNaverActivity payGems() throws Exception {
		new FLNaver(pay.host, "", "NAVER_APP", "naver-iap").FlUniPayAsyn("cp-4", "gem_100", "100 gems", "3_" + pay.uuid,
				1200, "slot=1", pay);
		return Robolectric.buildActivity(FLNaverActivity.class, PayFixture.started(FLNaverActivity.class)).setup().get();
	}

	private JSONObject order() throws Exception {
		return pay.server.portal().orderOf("cp-4");
	}

	@Test
	public void aPaidPaymentIsReportedWithTheStoresPaymentNumber() throws Exception {
		// Must come before payGems(), because the purchase is answered while the activity is being
		// set up.
		NIAPActivity.payNextPurchase("gem_100");
		FLNaverActivity activity = payGems();

		assertEquals(0, pay.result());
		assertEquals("4", order().getString("channel"));
		assertEquals("1200", order().getString("amount"));
		assertTrue(order().getString("storeOrderId").startsWith("NP"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelledPaymentFailsAndIsNotReported() throws Exception {
		FLNaverActivity activity = payGems();

		// No purchase was queued, so the store doesn't pay. The listener gets -1, and the order
		// keeps no storeOrderId.
		assertEquals(-1, pay.result());
		assertFalse(order().has("storeOrderId"));
		assertTrue(activity.isFinishing());
	}
}
