/*
 * Tests the web payment path end to end against the replacement server. open() constructs
 * ShowPayActivity, waits for the FLSdkActivity it starts, builds that activity with the same
 * intent and finds its WebView. Because the page loads nothing, loadTradePage reads the activity's
 * private PayCenter and posts its order body itself. A test can then mark the trade paid on the
 * server and fire the page's quit URL through the WebViewClient. The fixture's listener then holds
 * the result: 0 when paid, 1 when closed and -1 when not paid, as the two tests assert.
 */
package com.rallara.gameplatform.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarotia.kit.protocolbase.NetDataEngine;
import com.rallara.gameplatform.PayFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web (WAP) payment: ShowPayActivity opens FLSdkActivity, whose PayCenter posts the encrypted
 * order to the pay site's trade gateway; when the page ends, ShowPayActivity asks the platform
 * whether the order was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPayActivityTest {

	private PayFixture pay;
	private FLSdkActivity activity;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		pay = new PayFixture();
	}

	@After
	public void tearDown() {
		pay.stop();
	}

	private void open(String cporderid) throws Exception {
		// The constructor alone starts the payment flow; its last argument is what the server
		// stores as field 8 of the trade.
		new ShowPayActivity(pay.host, pay.calls.gameInfo, pay, 1200, cporderid, "100 gems", "3_" + pay.uuid);
		activity = Robolectric.buildActivity(FLSdkActivity.class, PayFixture.started(FLSdkActivity.class)).setup().get();
		page = find(activity.getWindow().getDecorView(), WebView.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		// Depth-first with the root checked first, returning the first match, so tests get the
		// first Button and WebView under the decor view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Robolectric's WebView loads nothing, so the test posts what the page posts: PayCenter's
	 * encrypted order for a trade key, to the trade gateway, on the replacement server.
	 */
	private String loadTradePage(String key) throws Exception {
		Field field = FLSdkActivity.class.getDeclaredField("payCenter");
		field.setAccessible(true);
		// Reflection reaches the private field and method, so the body comes from the activity's
		// own PayCenter.
		PayCenter payCenter = (PayCenter) field.get(activity);
		Method postData = PayCenter.class.getDeclaredMethod("postData", String.class);
		postData.setAccessible(true);
		byte[] body = (byte[]) postData.invoke(payCenter, key);
		// The path joins PayCenter's current date string and the trade key; resolveUrl gives the
		// address actually opened.
		String url = "http://pay.payvendor.example/wap/gateway/trade/" + payCenter.getCurrDate() + key + "/?v=2.0&o=android";
		HttpURLConnection connection = (HttpURLConnection) new URL(NetDataEngine.resolveUrl(url)).openConnection();
		// The timeouts make a server that never answers fail the test instead of hanging it.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		assertEquals(200, connection.getResponseCode());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(text);
		}
		return text.toString("UTF-8");
	}

	@Test
	public void thePageGetsTheEncryptedOrderAndAPaidTradeIsReportedPaid() throws Exception {
		open("cp-9");
		assertTrue(page.getSettings().getJavaScriptEnabled());
		String html = loadTradePage("40213765");
		assertTrue(html, html.contains("100 gems") && html.contains("1200"));
		String[] trade = pay.server.wapPay().trade(pay.uuid, "cp-9");
		assertEquals("1001", trade[0]);
		assertEquals("3_" + pay.uuid, trade[8]);

		assertTrue(pay.server.wapPay().pay(pay.uuid, "cp-9"));
		// Fires the page's quit URL through the activity's WebViewClient, the point at which
		// ShowPayActivity checks the order.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "quit:success");

		assertEquals(0, pay.result());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingTheFirstPageCancelsAndAnUnpaidTradeFails() throws Exception {
		open("cp-10");
		find(activity.getWindow().getDecorView(), android.widget.Button.class).performClick();
		assertEquals(1, pay.result());

		// result() reads only the first entry, so the cancel result must be cleared before the
		// second order.
		pay.results.clear();
		open("cp-12");
		// This trade is posted but never paid, so the same quit URL now reports -1.
		loadTradePage("77777777");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "quit:success");
		assertEquals(-1, pay.result());
	}
}
