package stubs.server.platform;

import com.fl.gamehelper.protocol.charge.base.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the platform portal (part of PlatformServer): devices, accounts, sessions, check
 * codes, orders and the per-game settings, all in memory. Each action takes the request envelope
 * that FlRequestBase builds and answers {"code":0 on success, "tips":..., fields, "member":{...}}.
 *
 * Account types: "0" guest of one device, "1" own account with name and password, "2" third-party
 * account. Member status: "1" logged in, "2" logged-in guest, "0" logged out. Check codes and
 * account names "sent" to a phone or e-mail land in an outbox (printed, and read by lastMessageTo).
 */
public class Portal {

	public static final int UNKNOWN_ACCOUNT = 1001;
	public static final int WRONG_PASSWORD = 1002;
	public static final int NAME_TAKEN = 1003;
	public static final int BAD_INPUT = 1004;
	public static final int WRONG_CONTACT = 1005;
	public static final int WRONG_CODE = 1006;
	public static final int NOT_ACTIVATED = 1007;
	public static final int NOT_LOGGED_IN = 1008;
	public static final int WRONG_ACCOUNT_TYPE = 1009;
	public static final int UNKNOWN_ORDER = 1101;
	public static final int ORDER_MISMATCH = 1102;
	public static final int UNKNOWN_ACTION = 1999;

	private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	/** Settings: the newest version of every game (unless setLatestVersion names one) and its download page. */
	public static final String LATEST_VERSION_SETTING = "gamesdk.latest.version";
	public static final String LATEST_URL_SETTING = "gamesdk.latest.url";

	private static class Account {
		String uuid;
		String username = "";
		String password = "";
		String nickname = "";
		String sourceid = "0";
		String accountType;
		String bound = "";
		String phone = "";
		long unbindDue;
	}

	private static class Session {
		String sign;
		String timestamp;
	}

	private static class CheckCode {
		String code;
		String target;
		long expires;
	}

	private static class Order {
		String florderid;
		String uuid;
		String cporderid;
		String amount;
		String goods;
		String channel;
		String storeOrderId;
	}

	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, String> mDevices = new HashMap<>();
	private final Map<String, Account> mAccounts = new HashMap<>();
	private final Map<String, Account> mByName = new HashMap<>();
	private final Map<String, Account> mByThird = new HashMap<>();
	private final Map<String, Account> mGuests = new HashMap<>();
	private final Map<String, Session> mSessions = new HashMap<>();
	private final Map<String, CheckCode> mCodes = new HashMap<>();
	private final Map<String, Order> mOrders = new LinkedHashMap<>();
	private final Map<String, String[]> mVersions = new HashMap<>();
	private final Map<String, Map<String, String>> mSmsCodes = new HashMap<>();
	private final List<String[]> mOutbox = new ArrayList<>();
	private int mNextDevice = 1;
	private int mNextAccount = 10000001;
	private int mNextOrder = 1;

	/**
	 * The newest version of a game and where to get it; older clients are told to update.
	 */
	public synchronized void setLatestVersion(String appId, String version, String url) {
		mVersions.put(appId, new String[] { version, url });
	}

	/**
	 * Maps a product's pay code to the code a SIM of the given type pays with.
	 */
	public synchronized void putSmsPayCode(String simType, String initCode, String nowCode) {
		mSmsCodes.computeIfAbsent(simType, k -> new LinkedHashMap<>()).put(initCode, nowCode);
	}

	/**
	 * The text last "sent" to any phone number or e-mail, or null.
	 */
	public synchronized String lastMessage() {
		return mOutbox.isEmpty() ? null : mOutbox.get(mOutbox.size() - 1)[1];
	}

	/**
	 * The text last "sent" to a phone number or e-mail, or null.
	 */
	public synchronized String lastMessageTo(String target) {
		for (int i = mOutbox.size() - 1; i >= 0; i--) {
			if (mOutbox.get(i)[0].equals(target)) {
				return mOutbox.get(i)[1];
			}
		}
		return null;
	}

	/**
	 * The last order recorded for the game's order id: florderid, uuid, goods, amount, channel and
	 * storeOrderId (absent until paid); null when there is none.
	 */
	public synchronized JSONObject orderOf(String cporderid) throws JSONException {
		Order found = null;
		for (Order order : mOrders.values()) {
			if (order.cporderid.equals(cporderid)) {
				found = order;
			}
		}
		return found == null ? null : new JSONObject().put("florderid", found.florderid).put("uuid", found.uuid)
				.put("goods", found.goods).put("amount", found.amount).put("channel", found.channel)
				.putOpt("storeOrderId", found.storeOrderId);
	}

	/**
	 * The phone number the client sent for an account, by name or uuid (common/sendmobilenum), or
	 * null.
	 */
	public synchronized String phoneOf(String username) {
		Account account = mByName.getOrDefault(username, mAccounts.get(username));
		return account == null || account.phone.length() == 0 ? null : account.phone;
	}

	public synchronized JSONObject handle(String action, JSONObject request) throws JSONException {
		JSONObject command = request.optJSONObject("command");
		Req r = new Req(request, command == null ? new JSONObject() : command);
		switch (action) {
		case "game/active":
			return active(r);
		case "game/upgrade":
			return upgrade(r);
		case "member/login":
			return login(r);
		case "member/thirdauthlogin":
			return thirdAuthLogin(r);
		case "member/directlogin":
			return directLogin(r);
		case "member/registmember":
			return ok("").put("username", freeName());
		case "member/register":
			return register(r);
		case "member/sendcheckcode":
			return sendCheckCode(r);
		case "member/resetpassword":
			return resetPassword(r);
		case "member/forgetaccount":
			return forgetAccount(r);
		case "pay/checkpaycode":
			return checkPayCode(r, sessionAccount(r));
		default:
			break;
		}
		// The remaining actions act on the logged-in account.
		Account account = sessionAccount(r);
		if (account == null) {
			return error(NOT_LOGGED_IN, "로그인이 필요합니다.");
		}
		switch (action) {
		case "game/initialize":
			return ok("");
		case "member/logout":
			return logout(account);
		case "member/changepassword":
			return changePassword(r, account);
		case "member/quickregister":
			return giveName(r, account, "0");
		case "member/thirdbound":
			return giveName(r, account, "2");
		case "member/verifycheckcode":
			return verifyCheckCode(r, account);
		case "common/sendmobilenum":
			account.phone = r.cmd("mobilenum");
			return ok("");
		case "pay/orderrecord":
			return orderRecord(r, account);
		case "pay/payrecord":
			return payRecord(r, account);
		case "user/thirdunboundfeiliuaccount":
			return unbinding(r, account);
		default:
			return error(UNKNOWN_ACTION, "unknown action " + action);
		}
	}

	/** Gives the device an id, the same one each time it asks. */
	private JSONObject active(Req r) throws JSONException {
		JSONObject device = r.node("device");
		String uid = device.optString("uid");
		if (uid.length() == 0 || !mDevices.containsValue(uid)) {
			String key = device.optString("deviceid") + "/" + device.optString("imei") + "/" + device.optString("mac");
			uid = mDevices.get(key);
			if (uid == null) {
				uid = "D" + (mNextDevice++);
				mDevices.put(key, uid);
			}
		}
		return ok("").put("uid", uid);
	}

	private JSONObject upgrade(Req r) throws JSONException {
		JSONObject game = r.node("game");
		String[] latest = mVersions.get(game.optString("appid"));
		if (latest == null && System.getProperty(LATEST_VERSION_SETTING) != null) {
			latest = new String[] { System.getProperty(LATEST_VERSION_SETTING), System.getProperty(LATEST_URL_SETTING, "") };
		}
		if (latest != null && compareVersions(game.optString("version"), latest[0]) < 0) {
			return ok("새로운 버전 " + latest[0] + "이(가) 있습니다.").put("url", latest[1]);
		}
		return ok("").put("url", "");
	}

	private JSONObject login(Req r) throws JSONException {
		Account account = mByName.get(r.cmd("username"));
		if (account == null) {
			return error(UNKNOWN_ACCOUNT, "존재하지 않는 계정입니다.");
		}
		if (!account.password.equals(r.cmd("password"))) {
			return error(WRONG_PASSWORD, "비밀번호가 올바르지 않습니다.");
		}
		return loggedIn(account, "로그인되었습니다.");
	}

	/** Logs in the account of a third-party id, made on its first login. */
	private JSONObject thirdAuthLogin(Req r) throws JSONException {
		String source = r.cmd("sourceid");
		String unique = r.cmd("unique_identification");
		if (source.length() == 0 || unique.length() == 0) {
			return error(BAD_INPUT, "계정 정보가 없습니다.");
		}
		Account account = mByThird.get(source + ":" + unique);
		if (account == null) {
			account = newAccount("2");
			account.sourceid = source;
			account.nickname = r.cmd("screen_name");
			mByThird.put(source + ":" + unique, account);
		}
		return loggedIn(account, "로그인되었습니다.");
	}

	/** Logs in the guest account of an activated device, made on its first login. */
	private JSONObject directLogin(Req r) throws JSONException {
		String uid = r.node("device").optString("uid");
		if (uid.length() == 0 || !mDevices.containsValue(uid)) {
			return error(NOT_ACTIVATED, "기기가 활성화되지 않았습니다.");
		}
		Account account = mGuests.get(uid);
		if (account == null) {
			account = newAccount("0");
			account.nickname = "Guest" + account.uuid;
			mGuests.put(uid, account);
		}
		return loggedIn(account, "게스트로 로그인되었습니다.");
	}

	private JSONObject register(Req r) throws JSONException {
		String name = r.cmd("username");
		String password = r.cmd("password");
		JSONObject bad = checkNameAndPassword(name, password);
		if (bad != null) {
			return bad;
		}
		Account account = newAccount("1");
		account.username = name;
		account.password = password;
		account.nickname = name;
		if (r.cmd("email").contains("@")) {
			account.bound = r.cmd("email");
		}
		mByName.put(name, account);
		return loggedIn(account, "가입되었습니다.");
	}

	/** Gives a guest ("0") or third-party ("2") account a name and password. */
	private JSONObject giveName(Req r, Account account, String fromType) throws JSONException {
		if (!fromType.equals(account.accountType)) {
			return error(WRONG_ACCOUNT_TYPE, "이 계정에는 사용할 수 없습니다.");
		}
		JSONObject bad = checkNameAndPassword(r.cmd("username"), r.cmd("password"));
		if (bad != null) {
			return bad;
		}
		account.username = r.cmd("username");
		account.password = r.cmd("password");
		account.accountType = "1";
		mByName.put(account.username, account);
		mGuests.values().remove(account);
		return loggedIn(account, "계정이 등록되었습니다.");
	}

	private JSONObject checkNameAndPassword(String name, String password) throws JSONException {
		if (!name.matches("[A-Za-z0-9_]{4,20}") || password.length() < 6) {
			return error(BAD_INPUT, "계정은 영문, 숫자 4~20자, 비밀번호는 6자 이상이어야 합니다.");
		}
		if (mByName.containsKey(name)) {
			JSONArray names = new JSONArray();
			names.put(freeName(name));
			names.put(freeName(name));
			return error(NAME_TAKEN, "이미 사용 중인 계정입니다.").put("names", names);
		}
		return null;
	}

	private JSONObject changePassword(Req r, Account account) throws JSONException {
		if (!account.password.equals(r.cmd("oldpassword"))) {
			return error(WRONG_PASSWORD, "비밀번호가 올바르지 않습니다.");
		}
		if (r.cmd("newpassword").length() < 6) {
			return error(BAD_INPUT, "비밀번호는 6자 이상이어야 합니다.");
		}
		account.password = r.cmd("newpassword");
		return ok("비밀번호가 변경되었습니다.");
	}

	private JSONObject logout(Account account) throws JSONException {
		mSessions.remove(account.uuid);
		JSONObject member = member(account, null);
		member.put("status", "0");
		return ok("로그아웃되었습니다.").put("member", member);
	}

	/**
	 * checktype "1": a code to bind the target to the logged-in account; "2": a code to reset the
	 * named account's password, sent only to the target bound to it.
	 */
	private JSONObject sendCheckCode(Req r) throws JSONException {
		String target = r.cmd("bandnum");
		if (!isContact(target)) {
			return error(BAD_INPUT, "휴대폰 번호나 이메일을 확인해 주세요.");
		}
		String key;
		if ("1".equals(r.cmd("checktype"))) {
			Account account = sessionAccount(r);
			if (account == null) {
				return error(NOT_LOGGED_IN, "로그인이 필요합니다.");
			}
			key = "bind:" + account.uuid;
		} else {
			Account account = mByName.get(r.cmd("username"));
			if (account == null) {
				return error(UNKNOWN_ACCOUNT, "존재하지 않는 계정입니다.");
			}
			if (!target.equals(account.bound)) {
				return error(WRONG_CONTACT, "계정에 등록된 연락처가 아닙니다.");
			}
			key = "reset:" + account.uuid;
		}
		CheckCode code = new CheckCode();
		code.code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
		code.target = target;
		code.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
		mCodes.put(key, code);
		send(target, "인증번호 " + code.code);
		return ok("인증번호를 보냈습니다.");
	}

	private JSONObject verifyCheckCode(Req r, Account account) throws JSONException {
		if (!takeCode("bind:" + account.uuid, r.cmd("checkcode"), r.cmd("bandnum"))) {
			return error(WRONG_CODE, "인증번호가 올바르지 않습니다.");
		}
		account.bound = r.cmd("bandnum");
		return ok("연락처가 등록되었습니다.").put("member", member(account, mSessions.get(account.uuid)));
	}

	private JSONObject resetPassword(Req r) throws JSONException {
		Account account = mByName.get(r.cmd("username"));
		if (account == null) {
			return error(UNKNOWN_ACCOUNT, "존재하지 않는 계정입니다.");
		}
		if (r.cmd("newpassword").length() < 6) {
			return error(BAD_INPUT, "비밀번호는 6자 이상이어야 합니다.");
		}
		if (!takeCode("reset:" + account.uuid, r.cmd("checkcode"), account.bound)) {
			return error(WRONG_CODE, "인증번호가 올바르지 않습니다.");
		}
		account.password = r.cmd("newpassword");
		return ok("비밀번호가 재설정되었습니다.");
	}

	/** Sends the names of the accounts bound to the target there. */
	private JSONObject forgetAccount(Req r) throws JSONException {
		String target = r.cmd("bandnum");
		StringBuilder names = new StringBuilder();
		for (Account account : mByName.values()) {
			if (target.length() > 0 && target.equals(account.bound)) {
				names.append(names.length() == 0 ? "" : ", ").append(account.username);
			}
		}
		if (names.length() == 0) {
			return error(UNKNOWN_ACCOUNT, "이 연락처로 등록된 계정이 없습니다.");
		}
		send(target, "계정: " + names);
		return ok("계정을 보냈습니다.");
	}

	private JSONObject orderRecord(Req r, Account account) throws JSONException {
		Order order = new Order();
		order.uuid = account.uuid;
		order.cporderid = r.cmd("orderid");
		order.amount = r.cmd("amount");
		order.goods = r.cmd("virtualGoodsId");
		order.channel = r.cmd("channel");
		// The amount may be empty or the store's price text: some stores set the price themselves.
		if (order.goods.length() == 0) {
			return error(BAD_INPUT, "주문 정보가 올바르지 않습니다.");
		}
		order.florderid = "FL" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
				+ String.format(Locale.US, "%06d", mNextOrder++);
		mOrders.put(order.florderid, order);
		return ok("").put("florderid", order.florderid);
	}

	/**
	 * Records the store's receipt for an order of the account. The purchase data, when given,
	 * must name the order's product and the same store order id.
	 */
	private JSONObject payRecord(Req r, Account account) throws JSONException {
		Order order = mOrders.get(r.cmd("florderid"));
		if (order == null || !order.uuid.equals(account.uuid)) {
			return error(UNKNOWN_ORDER, "주문을 찾을 수 없습니다.");
		}
		String storeOrderId = r.cmd("orderid");
		if (!order.goods.equals(r.cmd("virtualGoodsId")) || storeOrderId.length() == 0) {
			return error(ORDER_MISMATCH, "주문 정보가 일치하지 않습니다.");
		}
		String purchase = r.cmd("inapp_purchase_data");
		if (purchase.length() > 0) {
			JSONObject data = purchase.startsWith("{") ? new JSONObject(purchase) : new JSONObject();
			if (!order.goods.equals(data.optString("productId")) || !storeOrderId.equals(data.optString("orderId"))) {
				return error(ORDER_MISMATCH, "결제 정보가 주문과 일치하지 않습니다.");
			}
		}
		if (order.storeOrderId != null && !order.storeOrderId.equals(storeOrderId)) {
			return error(ORDER_MISMATCH, "이미 처리된 주문입니다.");
		}
		order.storeOrderId = storeOrderId;
		if (r.cmd("amount").length() > 0) {
			order.amount = r.cmd("amount");
		}
		return ok("").put("florderid", order.florderid);
	}

	/** The SIM type's pay codes; asked before login too, so the member comes only with a session. */
	private JSONObject checkPayCode(Req r, Account account) throws JSONException {
		JSONArray records = new JSONArray();
		Map<String, String> codes = mSmsCodes.get(r.cmd("type"));
		if (codes != null) {
			for (Map.Entry<String, String> entry : codes.entrySet()) {
				records.put(new JSONObject().put("initcode", entry.getKey()).put("nowcode", entry.getValue()));
			}
		}
		JSONObject answer = ok("").put("records", records);
		return account == null ? answer : answer.put("member", member(account, mSessions.get(account.uuid)));
	}

	/**
	 * operationType "1" schedules the unbinding after delayTime seconds, "2" cancels it, "3"
	 * answers markcode "1" while one is pending, else "0".
	 */
	private JSONObject unbinding(Req r, Account account) throws JSONException {
		String type = r.cmd("operationType");
		if ("1".equals(type)) {
			long delay = r.cmd("delayTime").matches("\\d+") ? Long.parseLong(r.cmd("delayTime")) : 0;
			account.unbindDue = System.currentTimeMillis() + delay * 1000;
		} else if ("2".equals(type)) {
			account.unbindDue = 0;
		}
		return ok("").put("markcode", account.unbindDue > 0 ? "1" : "0");
	}

	private Account newAccount(String type) {
		Account account = new Account();
		account.uuid = String.valueOf(mNextAccount++);
		account.accountType = type;
		mAccounts.put(account.uuid, account);
		return account;
	}

	private JSONObject loggedIn(Account account, String tips) throws JSONException {
		Session session = new Session();
		session.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		session.sign = MD5.getMD5Code(account.uuid + ":" + session.timestamp + ":" + mRandom.nextLong());
		mSessions.put(account.uuid, session);
		return ok(tips).put("member", member(account, session));
	}

	private JSONObject member(Account account, Session session) throws JSONException {
		JSONObject member = new JSONObject();
		member.put("uuid", account.uuid);
		member.put("username", account.username);
		member.put("nickname", account.nickname);
		member.put("sourceid", account.sourceid);
		member.put("accounttype", account.accountType);
		member.put("status", "0".equals(account.accountType) ? "2" : "1");
		member.put("sign", session == null ? "" : session.sign);
		member.put("timestamp", session == null ? "" : session.timestamp);
		member.put("accountbound", account.bound);
		return member;
	}

	/** The account whose session the envelope's uuid and sign name, or null. */
	private Account sessionAccount(Req r) {
		JSONObject node = r.node("account");
		Session session = mSessions.get(node.optString("uuid"));
		if (session == null || !session.sign.equals(node.optString("sign"))) {
			return null;
		}
		return mAccounts.get(node.optString("uuid"));
	}

	private boolean takeCode(String key, String code, String target) {
		CheckCode stored = mCodes.get(key);
		if (stored == null || stored.expires < System.currentTimeMillis() || !stored.code.equals(code)
				|| !stored.target.equals(target)) {
			return false;
		}
		mCodes.remove(key);
		return true;
	}

	private void send(String target, String text) {
		mOutbox.add(new String[] { target, text });
		System.out.println("platform> message to " + target + ": " + text);
	}

	private String freeName() {
		return freeName("fl");
	}

	private String freeName(String prefix) {
		String name;
		do {
			name = prefix + String.format(Locale.US, "%04d", mRandom.nextInt(10000));
		} while (mByName.containsKey(name));
		return name;
	}

	private static boolean isContact(String target) {
		return target.matches("\\+?[0-9]{8,15}") || target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** Compares dotted versions number by number; a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static JSONObject ok(String tips) throws JSONException {
		return new JSONObject().put("code", 0).put("tips", tips);
	}

	private static JSONObject error(int code, String tips) throws JSONException {
		return new JSONObject().put("code", code).put("tips", tips);
	}

	/** One request: its envelope parts and command fields ("" when absent). */
	private static class Req {
		final JSONObject envelope;
		final JSONObject command;

		Req(JSONObject envelope, JSONObject command) {
			this.envelope = envelope;
			this.command = command;
		}

		String cmd(String key) {
			return command.isNull(key) ? "" : command.optString(key);
		}

		JSONObject node(String key) {
			JSONObject node = envelope.optJSONObject(key);
			return node == null ? new JSONObject() : node;
		}
	}
}
