/*
 * Drives FLTStore's payment through its popup. setUp starts FlUniPayAsyn for CP order cp-3, which
 * shows the popup, and each test presses one button and checks the listener's result and the
 * portal's order. Pressing 확인 records the order and asks the T-Store plugin, whose answer must be
 * queued before the click. Pressing 취소 records nothing.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * T-Store payment: FLTStore asks the player in TStorePayPopWindow, records the order on the
 * platform, pays through the T-Store plugin and reports the store's transaction.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTStoreTest {

	private PayFixture pay;

	@Before
	public void setUp() throws Exception {
		pay = new PayFixture();
		new FLTStore(pay.host, "oa00000001", FLTStore.Plugin_release).FlUniPayAsyn("cp-3", "gem_100", "Gem", "100",
				"1200", "100 gems", "3_" + pay.uuid, pay);
	}

	@After
	public void tearDown() {
		pay.stop();
	}

	/** Clicks the popup's button with this text. */
	private void click(String text) {
		// Works on the popup shown last: it asserts the popup is open, presses the button with the
		// given text and asserts the press closed it. If no button matches, find returns null and
		// the click throws.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Button button = find(popup.getContentView(), text);
		button.performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Depth-first search that returns the first Button whose text equals text, or null. The loop
	 * condition re-checks ViewGroup on each pass, so a leaf view ends the loop at once.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private JSONObject order() throws Exception {
		return pay.server.portal().orderOf("cp-3");
	}

	@Test
	public void aPaidRequestIsReportedWithTheStoresTransactionAndPrice() throws Exception {
		// Queued before the click, since the click is what runs the payment.
		IapPlugin.payNextPurchase("gem_100", "1200");
		click("확인");

		assertEquals(0, pay.result());
		// The listener's result can come before the store id is written, so the test waits for
		// storeOrderId instead of reading it at once.
		PayFixture.await("the pay record", () -> order().has("storeOrderId"));
		assertEquals("3", order().getString("channel"));
		assertTrue(order().getString("storeOrderId").startsWith("TXOA00000001"));
		assertEquals("1200", order().getString("amount"));
	}

	@Test
	public void aResultCodeOtherThanPaidFailsThePayment() throws Exception {
		click("확인");

		// Nothing was queued, so the plugin answers with a code other than paid. The listener gets
		// -1 and no store id is stored.
		assertEquals(-1, pay.result());
		assertFalse(order().has("storeOrderId"));
	}

	@Test
	public void cancellingThePopupRecordsNoOrder() throws Exception {
		click("취소");

		assertEquals(1, pay.result());
		// orderOf gives null here, because cancelling happens before any order is sent.
		assertNull(order());
	}
}
