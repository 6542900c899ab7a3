package com.kakao.game;

import android.app.Activity;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.Session;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.InvitationEventResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.ChatListResponse;
import com.kakao.kakaotalk.response.model.ChatInfo;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Kakao Game SDK (a sign-in and social service, not rebuilt). It answers for the
 * user of the open Session. Friends come from the system property {@code kakao.friends}, entries
 * "id:nickname:plays(1/0):takesMessages(1/0):os" separated by ";"; friends that play the game are
 * the registered ones, the others are invitable. Group chats come from {@code kakao.chats},
 * entries "id:title:members". Messages are printed as {@code kakao> message to ...} and kept
 * (sentMessages); a friend who takes no messages refuses them. An invitation event counts the
 * friends invited with its id (the message's ${invitation_event_id}). The game shop is a web page
 * of Kakao's: the pay calls only print what they would open, and nothing is paid.
 */
public class GameAPI {

	private static final List<String> SENT = new ArrayList<String>();
	private static final Map<String, Set<String>> INVITED = new HashMap<String, Set<String>>();
	private static Map<String, String> lastArgs;

	/** Every message sent so far, as "targetId template". */
	public static synchronized List<String> sentMessages() {
		return new ArrayList<String>(SENT);
	}

	/** The template arguments of the last message sent. */
	public static synchronized Map<String, String> lastArgs() {
		return lastArgs;
	}

	private static List<FriendInfo> friends(boolean playing) {
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		for (String entry : System.getProperty("kakao.friends", "").split(";")) {
			String[] f = entry.trim().split(":");
			if (f.length < 2 || !f[0].matches("\\d+")) {
				continue;
			}
			boolean plays = f.length > 2 && f[2].equals("1");
			if (plays == playing) {
				list.add(new FriendInfo(Long.parseLong(f[0]), f[1], plays, f.length < 4 || f[3].equals("1"),
						f.length > 4 ? f[4] : "android"));
			}
		}
		return list;
	}

	private static <T> List<T> page(List<T> all, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
	}

	/** Runs the answer on the main thread, or tells the callback that the session is closed. */
	private static void answer(final ResponseCallback<?> callback, final Runnable ifOpen) {
		final Session session = Session.getCurrentSession();
		session.post(new Runnable() {
			@Override
			public void run() {
				if (session.isOpened()) {
					ifOpen.run();
				} else if (callback instanceof ApiResponseCallback) {
					((ApiResponseCallback<?>) callback).onSessionClosed(new ErrorResult(ErrorResult.SESSION_CLOSED,
							"session closed"));
				} else {
					callback.onFailure(new ErrorResult(ErrorResult.SESSION_CLOSED, "session closed"));
				}
			}
		});
	}

	/**
	 * The properties are ignored here, where the Kakao SDK saves them with the sign-up; the id
	 * answered is always the session's own.
	 */
	public static void requestSignUp(final ApiResponseCallback<Long> callback, Map<String, String> properties) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				Session.getCurrentSession().setSignedUp(true);
				callback.onSuccess(Session.getCurrentSession().getUserId());
			}
		});
	}

	public static void requestLogout(final LogoutResponseCallback callback) {
		Session.getCurrentSession().post(new Runnable() {
			@Override
			public void run() {
				Session.getCurrentSession().close();
				callback.onCompleteLogout();
			}
		});
	}

	public static void requestUnlink(final UnLinkResponseCallback callback) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				if (!session.isSignedUp()) {
					callback.onNotSignedUp();
					return;
				}
				session.setSignedUp(false);
				session.close();
				callback.onSuccess(session.getUserId());
			}
		});
	}

	public static void requestRegisteredFriends(final ResponseCallback<FriendsResponse> callback,
			final RegisteredFriendContext context) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				List<FriendInfo> all = friends(true);
				callback.onSuccess(new FriendsResponse(page(all, context.offset, context.limit), all.size()));
			}
		});
	}

	public static void requestInvitableFriends(final ResponseCallback<FriendsResponse> callback,
			final InvitableFriendContext context) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				List<FriendInfo> all = friends(false);
				callback.onSuccess(new FriendsResponse(page(all, context.offset, context.limit), all.size()));
			}
		});
	}

	public static void requestRecommendedInvitableFriends(final ResponseCallback<ExtendedFriendsResponse> callback,
			final InvitableFriendContext context) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				List<FriendInfo> all = friends(false);
				List<ExtendedFriendInfo> list = new ArrayList<ExtendedFriendInfo>();
				for (FriendInfo friend : page(all, context.offset, context.limit)) {
					// The impression id is built from the friend's id and the recommendation value
					// is always 0 here, where Kakao's server supplies both.
					list.add(new ExtendedFriendInfo(friend, "imp" + friend.getId(), 0));
				}
				callback.onSuccess(new ExtendedFriendsResponse(list, all.size()));
			}
		});
	}

	private static void send(final TalkResponseCallback<Boolean> callback, final String targetId,
			final boolean takesMessages, final String templateId, final Map<String, String> args,
			final String invitationEventId) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				// A friend who takes no messages is the only failure here; onNotKakaoTalkUser is
				// never called, unlike the Kakao SDK, which reports users without KakaoTalk that
				// way.
				if (!takesMessages) {
					callback.onFailure(new ErrorResult(ErrorResult.MESSAGE_BLOCKED, "receiver takes no messages"));
					return;
				}
				synchronized (GameAPI.class) {
					SENT.add(targetId + " " + templateId);
					lastArgs = args;
					if (invitationEventId != null) {
						Set<String> invited = INVITED.get(invitationEventId);
						if (invited == null) {
							INVITED.put(invitationEventId, invited = new HashSet<String>());
						}
						invited.add(targetId);
					}
				}
				System.out.println("kakao> message to " + targetId + ": template " + templateId + " " + args);
				callback.onSuccess(true);
			}
		});
	}

	public static void requestSendRecommendedInviteMessage(TalkResponseCallback<Boolean> callback,
			ExtendedFriendInfo friend, String templateId, Map<String, String> args) {
		send(callback, String.valueOf(friend.getId()), friend.isAllowedMsg(), templateId, args,
				String.valueOf(args.get("${invitation_event_id}")));
	}

	public static void requestSendGameMessage(TalkResponseCallback<Boolean> callback, FriendInfo friend,
			String templateId, Map<String, String> args) {
		send(callback, String.valueOf(friend.getId()), friend.isAllowedMsg(), templateId, args, null);
	}

	public static void requestInvitationEvent(final ResponseCallback<InvitationEventResponse> callback,
			final int eventId) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				Set<String> invited;
				synchronized (GameAPI.class) {
					invited = INVITED.get(String.valueOf(eventId));
				}
				callback.onSuccess(new InvitationEventResponse(eventId, invited == null ? 0 : invited.size()));
			}
		});
	}

	public static void requestMultiChatList(final TalkResponseCallback<ChatListResponse> callback,
			final GameMultichatContext context) {
		answer(callback, new Runnable() {
			@Override
			public void run() {
				List<ChatInfo> all = new ArrayList<ChatInfo>();
				for (String entry : System.getProperty("kakao.chats", "").split(";")) {
					String[] c = entry.trim().split(":");
					if (c.length >= 2 && c[0].matches("\\d+")) {
						all.add(new ChatInfo(Long.parseLong(c[0]), c[1],
								c.length > 2 && c[2].matches("\\d+") ? Integer.parseInt(c[2]) : 0));
					}
				}
				callback.onSuccess(new ChatListResponse(page(all, context.offset, context.limit)));
			}
		});
	}

	public static void requestSendMultiChatMessage(TalkResponseCallback<Boolean> callback, ChatInfo chat,
			String templateId, Map<String, String> args) {
		send(callback, chat.getTargetId(), true, templateId, args, null);
	}

	public static void startPaymentActivity(Activity activity, String appKey, String itemCode,
			String developerPayload, String phase, String serviceCode) {
		System.out.println("kakao> payment page " + serviceCode + " " + itemCode + " payload " + developerPayload
				+ " (" + phase + "), not paid");
	}

	public static void startPaymentListActivity(Activity activity) {
		System.out.println("kakao> payment list page");
	}
}
