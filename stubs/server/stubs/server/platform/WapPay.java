/*
 * Trades are kept only in memory, in one map keyed by uuid and cporderid, so posting the same pair
 * again replaces the earlier trade with a new unpaid one, and handle, trade and pay share that map
 * under the object's lock.
 */
package stubs.server.platform;

import android.util.Base64;

import com.fl.gamehelper.protocol.charge.base.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the web (WAP) pay site (part of PlatformServer; billing, not rebuilt). The trade
 * gateway, /wap/gateway/trade/{yyyyMMdd}{8-digit key}/, takes the encrypted order that the pay
 * page posts (Base64 of triple DES over AES, keys from the MD5 of the key shifted, the fields
 * "appId|companyId|coopId|cporderid|appKey|uuid|describe|amount|merpriv|mac"), keeps it as an
 * unpaid trade and answers the pay page. Nothing is paid on the page: only pay(uuid, cporderid),
 * a test's own call, marks a trade paid. /wap/user/queryCpOrderById/{uuid} with "orderId=..."
 * answers {"s":"1"} for a paid trade of that player, else {"s":"0"}.
 */
public class WapPay {

	private static final Pattern TRADE = Pattern.compile("^/wap/gateway/trade/\\d{8}(\\d{8})/?$");
	private static final Pattern QUERY = Pattern.compile("^/wap/user/queryCpOrderById/([^/]+)$");

	/** uuid/cporderid to the trade's fields; the last one is "paid" once paid. */
	private final Map<String, String[]> mTrades = new HashMap<>();

	public boolean serves(String path) {
		return path.startsWith("/wap/");
	}

	/** The trade's fields as posted (see the class comment), or null. */
	public synchronized String[] trade(String uuid, String cporderid) {
		return mTrades.get(uuid + "/" + cporderid);
	}

	/** The player pays the trade; false when no such trade was opened. */
	public synchronized boolean pay(String uuid, String cporderid) {
		String[] trade = mTrades.get(uuid + "/" + cporderid);
		if (trade == null) {
			return false;
		}
		trade[trade.length - 1] = "paid";
		return true;
	}

	public synchronized byte[] handle(String path, byte[] body) throws GeneralSecurityException, JSONException {
		Matcher trade = TRADE.matcher(path);
		if (trade.matches()) {
			return openTrade(Integer.parseInt(trade.group(1)), body);
		}
		Matcher query = QUERY.matcher(path);
		if (query.matches()) {
			String form = new String(body, StandardCharsets.UTF_8);
			String cporderid = form.startsWith("orderId=") ? form.substring("orderId=".length()) : "";
			String[] found = trade(query.group(1), cporderid);
			boolean paid = found != null && "paid".equals(found[found.length - 1]);
			return new JSONObject().put("s", paid ? "1" : "0").toString().getBytes(StandardCharsets.UTF_8);
		}
		throw new IllegalArgumentException("no such page");
	}

	private byte[] openTrade(int key, byte[] body) throws GeneralSecurityException {
		byte[] aes = decrypt("DESede", key(key, 4, false).substring(0, 24), Base64.decode(body, Base64.DEFAULT));
		String order = new String(decrypt("AES", key(key, 2, true), aes), StandardCharsets.UTF_8);
		String[] f = (order + "|unpaid").split("\\|", -1);
		if (f.length != 11 || f[3].length() == 0 || f[5].length() == 0 || !f[7].matches("\\d+")) {
			throw new IllegalArgumentException("bad order");
		}
		mTrades.put(f[5] + "/" + f[3], f);
		String page = "<html><head><title>Payment</title></head><body><p>" + escape(f[6]) + "</p><p>" + f[7]
				+ "</p><p>" + escape(f[3]) + "</p></body></html>";
		System.out.println("platform> wap trade " + f[3] + " of " + f[5] + ": " + f[6] + " " + f[7]);
		return page.getBytes(StandardCharsets.UTF_8);
	}

	/** The key the pay page derives: the MD5 of the key shifted by bit (left or right). */
	private static String key(int key, int bit, boolean left) {
		return MD5.getMD5Code(String.valueOf(key == 0 ? 0 : left ? key << bit : key >> bit));
	}

	private static byte[] decrypt(String algorithm, String key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
		return cipher.doFinal(data);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
