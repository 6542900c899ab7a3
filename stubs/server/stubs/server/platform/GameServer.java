package stubs.server.platform;

import com.fl.gamehelper.protocol.charge.base.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server of the Kakao features (part of PlatformServer): role reports,
 * friends' roles, invitations, invitation rewards and HP gifts, in memory. Requests and answers
 * are JSON framed with SimpleCipher; answers are {"code":"0" on success, "tips":..., "data":{...}}.
 *
 * All times are milliseconds since 1970 as strings. An invitation of a friend may be repeated once
 * the invite expiration has passed; an HP gift once per day and pair; invitations of one type are
 * refused past the maximum total. A group message counts the group's members it reached ("number")
 * toward the total. Each game's activity of a type has a numeric id, the Kakao invitation event id.
 */
public class GameServer {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private static final Set<String> PATHS = new HashSet<>(Arrays.asList("/role/report", "/role/retrieve",
			"/role/invite", "/role/invite/query", "/activity/config", "/activity/sendHp"));

	private static class Role {
		String id;
		String data;
		long firstReport;
		long lastReport;
	}

	private static class Invite {
		String gameId;
		String senderId;
		String receiverId;
		String type;
		int number;
		long time;
	}

	private final Map<String, Role> mRoles = new HashMap<>();
	private final List<Invite> mInvites = new ArrayList<>();
	private final Map<String, Long> mHpSends = new HashMap<>();
	private final Map<String, JSONArray> mRewards = new HashMap<>();
	private final Map<String, Integer> mActivityIds = new HashMap<>();
	private long mInviteExpiration = 7 * DAY_MS;
	private int mMaxTotalInviteNumber = 30;

	/**
	 * Adds a reward of the game's invitation activity of a type, earned at a number of invitations.
	 */
	public synchronized void addInviteReward(String gameId, String type, int accInviteNumber, String reward,
			String rewardName, String rewardIcon) throws JSONException {
		JSONArray rewards = mRewards.computeIfAbsent(gameId + "|" + type, k -> new JSONArray());
		rewards.put(new JSONObject().put("id", String.valueOf(rewards.length() + 1))
				.put("configId", gameId + "-" + type + "-" + accInviteNumber)
				.put("accInviteNumber", String.valueOf(accInviteNumber)).put("accInviteReward", reward)
				.put("rewardName", rewardName).put("rewardIcon", rewardIcon));
	}

	public synchronized void setMaxTotalInviteNumber(int max) {
		mMaxTotalInviteNumber = max;
	}

	public synchronized void setInviteExpiration(long millis) {
		mInviteExpiration = millis;
	}

	boolean serves(String path) {
		return PATHS.contains(path);
	}

	public synchronized JSONObject handle(String path, JSONObject request) throws JSONException {
		long now = System.currentTimeMillis();
		String gameId = request.optString("gameId");
		switch (path) {
		case "/role/report":
			return report(request, gameId, now);
		case "/role/retrieve":
			return retrieve(request, gameId, now);
		case "/role/invite":
			return invite(request, gameId, now);
		case "/role/invite/query":
			return inviteQuery(request, gameId, now);
		case "/activity/config":
			return config(request, gameId, now);
		default:
			return sendHp(request, gameId, now);
		}
	}

	private JSONObject report(JSONObject request, String gameId, long now) throws JSONException {
		String kakaoId = request.optString("kakaoId");
		if (gameId.length() == 0 || kakaoId.length() == 0) {
			return error("1", "gameId and kakaoId are required");
		}
		Role role = mRoles.get(gameId + "|" + kakaoId);
		if (role == null) {
			role = new Role();
			role.firstReport = now;
			mRoles.put(gameId + "|" + kakaoId, role);
		}
		role.id = request.optString("id");
		role.data = request.optString("data");
		role.lastReport = now;
		return ok(new JSONObject().put("updateDate", String.valueOf(now)));
	}

	/** The roles of the listed friends that play the game, with the user's last HP gift to each. */
	private JSONObject retrieve(JSONObject request, String gameId, long now) throws JSONException {
		JSONArray friends = new JSONArray();
		JSONArray ids = ids(request);
		for (int i = 0; i < ids.length(); i++) {
			String kakaoId = ids.optString(i);
			Role role = mRoles.get(gameId + "|" + kakaoId);
			if (role == null) {
				continue;
			}
			Long sent = mHpSends.get(gameId + "|" + request.optString("userId") + "|" + kakaoId);
			friends.put(new JSONObject().put("id", role.id).put("kakaoId", kakaoId).put("gameId", gameId)
					.put("latestLoginTime", String.valueOf(role.lastReport))
					.put("lastSendedTime", sent == null ? "" : String.valueOf(sent))
					.put("updateDate", String.valueOf(role.lastReport)).put("data", role.data));
		}
		return ok(new JSONObject().put("curServerTime", String.valueOf(now)).put("friendsInfo", friends));
	}

	private JSONObject invite(JSONObject request, String gameId, long now) throws JSONException {
		String sender = request.optString("senderId");
		String receiver = request.optString("receiverId");
		String type = request.optString("type", "1");
		if (gameId.length() == 0 || sender.length() == 0 || receiver.length() == 0) {
			return error("1", "gameId, senderId and receiverId are required");
		}
		if (total(gameId, sender, type) >= mMaxTotalInviteNumber) {
			return error("2", "invitation limit reached");
		}
		Invite last = lastInvite(gameId, sender, receiver, type);
		if (last != null && now - last.time < mInviteExpiration) {
			return error("3", "already invited");
		}
		Invite invite = new Invite();
		invite.gameId = gameId;
		invite.senderId = sender;
		invite.receiverId = receiver;
		invite.type = type;
		invite.number = Math.max(1, request.optInt("number", 1));
		invite.time = now;
		mInvites.add(invite);
		return ok(new JSONObject().put("senderTime", String.valueOf(now)));
	}

	/** The user's last invitation of each listed friend or group. */
	private JSONObject inviteQuery(JSONObject request, String gameId, long now) throws JSONException {
		String user = request.optString("userId");
		String type = request.optString("type", "1");
		JSONArray history = new JSONArray();
		JSONArray ids = ids(request);
		for (int i = 0; i < ids.length(); i++) {
			Invite last = lastInvite(gameId, user, ids.optString(i), type);
			if (last != null) {
				history.put(new JSONObject().put("senderId", last.senderId).put("receiverId", last.receiverId)
						.put("senderTime", String.valueOf(last.time)));
			}
		}
		return ok(new JSONObject().put("invitedHistoryList", history)
				.put("inviteExpiration", String.valueOf(mInviteExpiration)).put("curServerTime", String.valueOf(now))
				.put("gamePlateformConfig", new JSONObject().put("platformIos", "1").put("platformAndroid", "1")));
	}

	/**
	 * The rewards of the activity and the user's invitation counts: all, today's, and those whose
	 * friend has reported a role since being invited.
	 */
	private JSONObject config(JSONObject request, String gameId, long now) throws JSONException {
		String user = request.optString("userId");
		String type = request.optString("type", "1");
		Set<String> joined = new HashSet<>();
		for (Invite invite : mInvites) {
			Role role = mRoles.get(gameId + "|" + invite.receiverId);
			if (matches(invite, gameId, user, type) && role != null && role.firstReport >= invite.time) {
				joined.add(invite.receiverId);
			}
		}
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		JSONObject stat = new JSONObject().put("totalInviteNumber", String.valueOf(total(gameId, user, type)))
				.put("curDayInviteNumber", String.valueOf(count(gameId, user, type, today)))
				.put("successInviteNumber", String.valueOf(joined.size()))
				.put("inviteExpiration", String.valueOf(mInviteExpiration))
				.put("activityId", String.valueOf(activityId(gameId, type))).put("trackrKey", MD5.getMD5Code(gameId + ":" + type + ":" + user))
				.put("maxTotalInviteNumber", String.valueOf(mMaxTotalInviteNumber));
		JSONArray rewards = mRewards.get(gameId + "|" + type);
		return ok(new JSONObject().put("activities", rewards == null ? new JSONArray() : rewards).put("inviteStat", stat));
	}

	private JSONObject sendHp(JSONObject request, String gameId, long now) throws JSONException {
		String sender = request.optString("senderId");
		String receiver = request.optString("receiverId");
		if (gameId.length() == 0 || sender.length() == 0 || receiver.length() == 0) {
			return error("1", "gameId, senderId and receiverId are required");
		}
		if (!mRoles.containsKey(gameId + "|" + receiver)) {
			return error("2", "the friend does not play this game");
		}
		Long last = mHpSends.get(gameId + "|" + sender + "|" + receiver);
		if (last != null && day(last).equals(day(now))) {
			return error("3", "HP was already sent to this friend today");
		}
		mHpSends.put(gameId + "|" + sender + "|" + receiver, now);
		return ok(new JSONObject().put("lastSendedTime", String.valueOf(now)));
	}

	private Invite lastInvite(String gameId, String sender, String receiver, String type) {
		Invite last = null;
		for (Invite invite : mInvites) {
			if (matches(invite, gameId, sender, type) && invite.receiverId.equals(receiver)) {
				last = invite;
			}
		}
		return last;
	}

	private int count(String gameId, String sender, String type, long since) {
		int count = 0;
		for (Invite invite : mInvites) {
			if (matches(invite, gameId, sender, type) && invite.time >= since) {
				count++;
			}
		}
		return count;
	}

	/** How many friends the user reached with invitations and group messages of the type. */
	private int total(String gameId, String sender, String type) {
		int total = 0;
		for (Invite invite : mInvites) {
			if (matches(invite, gameId, sender, type)) {
				total += invite.number;
			}
		}
		return total;
	}

	private int activityId(String gameId, String type) {
		return mActivityIds.computeIfAbsent(gameId + "|" + type, k -> mActivityIds.size() + 1);
	}

	private static boolean matches(Invite invite, String gameId, String sender, String type) {
		return invite.gameId.equals(gameId) && invite.senderId.equals(sender) && invite.type.equals(type);
	}

	private static JSONArray ids(JSONObject request) {
		JSONArray ids = request.optJSONArray("kakaoIdList");
		return ids == null ? new JSONArray() : ids;
	}

	private static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("code", "0").put("tips", "").put("data", data);
	}

	private static JSONObject error(String code, String tips) throws JSONException {
		return new JSONObject().put("code", code).put("tips", tips);
	}
}
