/*
 * Tests Google Play payment end to end under Robolectric. PlayBillingStore is bound as the store's
 * billing service, and PayFixture runs the platform server and collects pay results. A payment
 * starts with FlUniPayAsyn; the pay activity is built from the intent that call started, and the
 * store's purchase screen is built from the intent the activity started. The screen's result is
 * handed back through onActivityResult. Each test sets the store's answer (paid, unpaid, signed
 * with another key, network down) and checks the pay results, the order the platform recorded and
 * what the store still owns.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStore;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.rallara.gameplatform.util.IabHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Google Play payment: FLGooglePlay starts FLGooglePlayActivity, which records the order on the
 * platform, runs the store's purchase flow and reports the purchase to the platform. The store signs
 * with a key pair made here; the app is given its public key as FLGooglePlay's callers give it.
 */
@RunWith(RobolectricTestRunner.class)
public class FLGooglePlayTest {

	private PayFixture pay;
	private PlayBillingStore store;
	private ActivityController<FLGooglePlayActivity> controller;
	private FLGooglePlayActivity activity;
	/**
	 * Platform address saved while the network is down and put back by networkDown(false).
	 */
	private String platform;
	/** The store's public key that the app is given: base64 of its X.509 encoding. */
	private String key;

	@Before
	public void setUp() throws Exception {
		pay = new PayFixture();
		store = new PlayBillingStore(RuntimeEnvironment.getApplication());
		// One product, gem_100, priced "1200" to match what the payments below ask for.
		store.addProduct("gem_100", "1200");
		key = signingStore(store);
		// After this, binding to the billing action in the store package reaches this store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE), PlayBillingStore.COMPONENT, store);
	}

	/** Makes a key pair, has the store sign with its private key and gives the public key. */
	private static String signingStore(PlayBillingStore store) throws Exception {
		// Each call makes a new key pair and switches the store to it, so a second call leaves the
		// app's key out of step with the store's signatures.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		store.signWith(keys.getPrivate());
		// NO_WRAP keeps the encoding on a single line.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	@After
	public void tearDown() {
		pay.stop();
	}

	/** Starts the payment and runs it up to the store's purchase screen. */
	private Intent payUpToThePurchaseScreen() throws Exception {
		return payUpToThePurchaseScreen("cp-7");
	}

	private Intent payUpToThePurchaseScreen(String cporderid) throws Exception {
		// The fifth argument joins "3_" with the fixture's uuid, and pay receives the result.
		new FLGooglePlay(pay.host, key, 5089000).FlUniPayAsyn(cporderid, "gem_100", "1200", "100 gems", "3_" + pay.uuid,
				pay);
		// Robolectric doesn't start activities on its own. The pay activity is built from the
		// intent FLGooglePlay started, and setup runs it until it starts the purchase screen,
		// whose intent is returned.
		controller = Robolectric.buildActivity(FLGooglePlayActivity.class,
				PayFixture.started(FLGooglePlayActivity.class)).setup();
		activity = controller.get();
		return PayFixture.started(PlayBillingStore.PurchaseActivity.class);
	}

	/** The device loses its network: the platform and the store's servers can't be reached. */
	private void networkDown(boolean down) throws Exception {
		store.setNetworkDown(down);
		// Call with true before false: only the true branch saves platform.
		if (down) {
			platform = System.getProperty(NetDataEngine.SERVER_SETTING);
			// The port comes from a socket that is closed at once, so nothing listens there and
			// platform requests fail.
			try (ServerSocket closed = new ServerSocket(0)) {
				System.setProperty(NetDataEngine.SERVER_SETTING, "http://127.0.0.1:" + closed.getLocalPort());
			}
		} else {
			System.setProperty(NetDataEngine.SERVER_SETTING, platform);
		}
	}

	/** The player leaves the purchase screen; its result goes back to the pay activity. */
	private void finishThePurchaseScreen(Intent screen) {
		// Only create runs, which is enough for the purchase screen to set its result. That result
		// goes to the pay activity under the request code of its last intent-sender request.
		Activity shown = Robolectric.buildActivity(PlayBillingStore.PurchaseActivity.class, screen).create().get();
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
	}

	private JSONObject order() throws Exception {
		// The platform's record of order "cp-7", the default order id.
		return pay.server.portal().orderOf("cp-7");
	}

	@Test
	public void aPaidPurchaseIsRecordedAndConsumed() throws Exception {
		store.payNextPurchase("gem_100");
		finishThePurchaseScreen(payUpToThePurchaseScreen());

		// As these tests use them, 0 is success and -1 is failure.
		assertEquals(0, pay.result());
		// The platform records these orders with channel "2" and the store's order id.
		assertEquals("2", order().getString("channel"));
		assertEquals("GPA.0000-0000-0000-00001", order().getString("storeOrderId"));
		// Consumption follows the report and may trail it, so the test waits for it.
		PayFixture.await("the purchase consumed", () -> store.ownedProducts().isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPaymentStartedBeforeTheLastOneClosedGetsItsResult() throws Exception {
		FLGooglePlay google = new FLGooglePlay(pay.host, key, 5089000);
		google.FlUniPayAsyn("cp-7", "gem_100", "1200", "100 gems", "3_" + pay.uuid, pay);
		Intent first = PayFixture.started(FLGooglePlayActivity.class);
		Thread.sleep(5); // the next payment's time stamp differs
		google.FlUniPayAsyn("cp-8", "gem_100", "1200", "100 gems", "3_" + pay.uuid, pay);
		Intent second = PayFixture.started(FLGooglePlayActivity.class);

		// The first payment runs unpaid and is destroyed before the second runs; the second must
		// still get its own result.
		controller = Robolectric.buildActivity(FLGooglePlayActivity.class, first).setup();
		activity = controller.get();
		finishThePurchaseScreen(PayFixture.started(PlayBillingStore.PurchaseActivity.class));
		assertEquals(-1, pay.result());
		controller.pause().stop().destroy();

		store.payNextPurchase("gem_100");
		controller = Robolectric.buildActivity(FLGooglePlayActivity.class, second).setup();
		activity = controller.get();
		finishThePurchaseScreen(PayFixture.started(PlayBillingStore.PurchaseActivity.class));
		PayFixture.await("the second pay result", () -> pay.results.size() == 2);
		// results holds each payment's result in the order the payments ran.
		assertEquals(0, (int) pay.results.get(1));
	}

	@Test
	public void theStoresUnpaidAnswerFailsThePaymentAndRecordsNoPurchase() throws Exception {
		// The store wasn't told to pay, so the purchase screen gives an unpaid answer.
		finishThePurchaseScreen(payUpToThePurchaseScreen());

		assertEquals(-1, pay.result());
		assertFalse(order().has("storeOrderId"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPurchaseSignedWithAnotherKeyOrGivenNoKeyFailsAndIsNeitherReportedNorRestored() throws Exception {
		signingStore(store); // the store now signs with another key than the app's
		store.payNextPurchase("gem_100");
		// The signature doesn't match the app's key, so the purchase fails and is not reported.
		finishThePurchaseScreen(payUpToThePurchaseScreen());
		assertEquals(-1, pay.result());
		controller.pause().stop().destroy();

		// The app given no key, as shipped: the purchase left owned is not restored, the next one fails.
		key = "";
		store.payNextPurchase("gem_100");
		finishThePurchaseScreen(payUpToThePurchaseScreen("cp-8"));
		// With no key, the purchase still owned from the first attempt isn't reported, and the new
		// payment fails too.
		PayFixture.await("the second pay result", () -> pay.results.size() == 2);
		assertEquals(-1, (int) pay.results.get(1));
		assertFalse(order().has("storeOrderId"));
		assertFalse(pay.server.portal().orderOf("cp-8").has("storeOrderId"));
	}

	@Test
	public void purchaseRestoreResendsTheReportThatFailed() throws Exception {
		store.payNextPurchase("gem_100");
		Intent screen = payUpToThePurchaseScreen();
		// The network is cut after the purchase screen opens, so the purchase succeeds but can't
		// be reported.
		networkDown(true);
		finishThePurchaseScreen(screen);
		PayFixture.await("the restore dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Nothing has been reported yet: there is no pay result and no store order id.
		assertTrue(pay.results.isEmpty());
		assertFalse(order().has("storeOrderId"));

		networkDown(false);
		AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
		// With the network back, accepting the restore dialog resends the report.
		restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(0, pay.result());
		assertEquals("GPA.0000-0000-0000-00001", order().getString("storeOrderId"));
	}

	@Test
	public void aPurchaseLeftUnreportedAndUnconsumedIsReportedBeforeTheNextPayment() throws Exception {
		store.payNextPurchase("gem_100");
		Intent screen = payUpToThePurchaseScreen();
		networkDown(true);
		finishThePurchaseScreen(screen);
		// Waits for the consumption-failure line logged under tag feiliugooglepay, which shows the
		// purchase was left owned.
		PayFixture.await("the consumption to fail", () -> ShadowLog.getLogsForTag("feiliugooglepay").stream()
				.anyMatch(log -> log.msg.contains("afterBuy消耗失败")));
		controller.pause().stop().destroy();
		networkDown(false);

		// Starting the next payment is enough on its own: the earlier purchase is reported against
		// cp-7 and consumed, and the new order is recorded.
		payUpToThePurchaseScreen("cp-8");
		assertEquals("GPA.0000-0000-0000-00001", order().getString("storeOrderId"));
		assertTrue(store.ownedProducts().isEmpty());
		assertEquals("2", pay.server.portal().orderOf("cp-8").getString("channel"));
	}
}
