/*
 * Checks StartFLKaKaoPay end to end. setUp sends System.out into a buffer, because the shop page
 * shows only as lines printed there, and tearDown restores the old stream before stopping the
 * fixture. The test waits for the page line, then checks the portal's cp-11 order and compares the
 * printed payload with the order's florderid.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Kakao game shop payment: StartFLKaKaoPay records the order on the platform on the Kakao pay
 * channel, then opens the Kakao shop's payment page with the platform's order id as its payload.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoShopPayTest {

	private PayFixture pay;
	/**
	 * Kept so tearDown can restore it; otherwise later tests would keep printing into this buffer.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		pay = new PayFixture();
		// An autoflush UTF-8 stream, so what is printed can be read back at once with the same
		// charset.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		pay.stop();
	}

	@Test
	public void theShopPageOpensForTheRecordedOrder() throws Exception {
		new FlGamePlatform(pay.host).StartFLKaKaoPay(pay.host, "kakao-app-key", "gem_100", "cp-11", "3_" + pay.uuid, "1200");

		PayFixture.await("the shop page", () -> printed.toString("UTF-8").contains("kakao> payment page"));
		JSONObject order = pay.server.portal().orderOf("cp-11");
		// Channel "11" and amount "1200" are expected on the recorded order.
		assertEquals("11", order.getString("channel"));
		assertEquals("1200", order.getString("amount"));
		assertTrue(printed.toString("UTF-8"),
				printed.toString("UTF-8").contains("KAKAO_GAME_SHOP gem_100 payload " + order.getString("florderid")));
	}
}
