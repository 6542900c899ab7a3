/*
 * Stateless helpers for the Kakao social screens. The time helpers all parse server times as
 * milliseconds through millis, where -1 means unreadable, and treat an unreadable time as "allow"
 * or as an empty label. The error helpers share one switch and differ only in the fallback tip.
 * The list converters keep the input order, so an index into a source list also indexes the rows.
 */
package com.fl.gamehelper.ui.util;

import android.content.Context;

import com.fl.gamehelper.base.info.KakaoFriendInfo;
import com.fl.gamehelper.base.info.KakaoGroupChatInfo;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.response.model.ChatInfo;
import com.kakao.network.ErrorResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the Kakao social screens: sizes, the game server's times (ms since 1970, as text)
 * turned into states and labels, Kakao error codes turned into tips, and Kakao lists turned into
 * the rows the adapters show.
 */
public class AllUtils {

	/**
	 * Durations in milliseconds, used by the age and countdown helpers below.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Told whether a gift can be sent now, with the label of the send button. */
	public interface sendStatusCallback {
		/**
		 * flag is true when sending is possible now; status is the text for the button.
		 */
		void sendStatus(boolean flag, String status);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
		// 11dp at density 1.5 gives 16.5 + 0.5 = 17; negative values truncate toward zero instead.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Whether the text holds something. */
	public static boolean checkNullMethod(String value) {
		// Also treats the literal text "null" as empty, with or without spaces around it, as well
		// as null and blank text.
		return value != null && value.trim().length() > 0 && !"null".equals(value.trim());
	}

	/**
	 * Returns -1 for unreadable text. Callers test for values below zero, so a negative time also
	 * counts as unknown.
	 */
	private static long millis(String time) {
		try {
			return Long.parseLong(time.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Whether an invitation or message sent at senderTime may be sent again at curServerTime:
	 * when the expiration (ms) has passed, or when a time is unknown.
	 */
	public static boolean canSendAgain(String senderTime, String curServerTime, String inviteExpiration) {
		// String.valueOf turns a null argument into "null", which fails to parse and gives -1
		// instead of a NullPointerException.
		long sent = millis(String.valueOf(senderTime));
		long now = millis(String.valueOf(curServerTime));
		long expiration = millis(String.valueOf(inviteExpiration));
		// Any unknown time allows sending, so bad data never blocks an invitation.
		if (sent < 0 || now < 0 || expiration < 0) {
			return true;
		}
		// The boundary counts as passed. Example: sent at 1000, now 61000, expiration 60000 gives
		// 60000 >= 60000, so true.
		return now - sent >= expiration;
	}

	/** How long ago a friend last played, e.g. "5분 전", "3시간 전", "2일 전". */
	public static String getCurrentStatus(String latestLoginTime, String curServerTime) {
		long login = millis(String.valueOf(latestLoginTime));
		long now = millis(String.valueOf(curServerTime));
		if (login < 0 || now < 0) {
			return "";
		}
		// A login time ahead of the server clock is clamped to zero, giving "0분 전" instead of a
		// negative age.
		long passed = Math.max(0, now - login);
		if (passed < HOUR) {
			// Integer division floors each unit: 119999 ms gives "1분 전", 90 minutes gives "1시간 전",
			// and 47 hours gives "1일 전".
			return passed / MINUTE + "분 전";
		} else if (passed < DAY) {
			return passed / HOUR + "시간 전";
		}
		return passed / DAY + "일 전";
	}

	/**
	 * A gift goes once a day to each friend: it can be sent when none was sent in the last 24
	 * hours ("보내기"); otherwise the label tells the hours left, e.g. "5시간".
	 */
	public static void getSendStatus(String lastSendedTime, String curServerTime, sendStatusCallback callback) {
		long sent = millis(String.valueOf(lastSendedTime));
		long now = millis(String.valueOf(curServerTime));
		// An unknown time on either side lets the gift be sent.
		if (sent < 0 || now < 0 || now - sent >= DAY) {
			callback.sendStatus(true, "보내기");
		} else {
			long left = DAY - (now - sent);
			// The hours left are rounded up. Sent 19.5 hours ago leaves 4.5 hours, which shows
			// "5시간", and even 1 ms left shows "1시간".
			callback.sendStatus(false, (left + HOUR - 1) / HOUR + "시간");
		}
	}

	private static String errorTip(Integer code, String failed) {
		// Checked first because the switch below unboxes code and would throw NullPointerException
		// on null.
		if (code == null) {
			return failed;
		}
		switch (code) {
		case ErrorResult.MESSAGE_BLOCKED:
			return "메시지 수신을 거부한 친구입니다.";
		case ErrorResult.SESSION_CLOSED:
			return "카카오 로그인이 필요합니다.";
		default:
			return failed;
		}
	}

	/** The tip for a failed game message (gift) to a friend. */
	public static String getErrorResultDetail(Integer code) {
		return errorTip(code, "메시지 발송에 실패했습니다.");
	}

	/** The tip for a failed invitation. */
	public static String getInviteErrorResultDetail(Integer code) {
		return errorTip(code, "초대 메시지 발송에 실패했습니다.");
	}

	/** The tip for a failed group chat message. */
	public static String getSendGroupErrorResult(Integer code) {
		return errorTip(code, "그룹 메시지 발송에 실패했습니다.");
	}

	/** One row per chat, in the same order, each one sendable until the game server says no. */
	public static List<KakaoGroupChatInfo> getNewListDatas(List<ChatInfo> chats) {
		List<KakaoGroupChatInfo> rows = new ArrayList<KakaoGroupChatInfo>();
		for (ChatInfo chat : chats) {
			// Ids and member counts become text via String.valueOf; the last argument marks each
			// row as sendable at the start.
			rows.add(new KakaoGroupChatInfo(String.valueOf(chat.getId()), chat.getTitle(),
					String.valueOf(chat.getMemberCount()), chat.getImageUrl(), true));
		}
		return rows;
	}

	/** The index of the friend with this Kakao id, or -1. */
	public static int getPosition(List<FriendInfo> friends, String kakaoId) {
		for (int i = 0; i < friends.size(); i++) {
			// Compared as text, so kakaoId must be the decimal form of getId(). The first match
			// wins, and a null kakaoId never matches, so it gives -1.
			if (String.valueOf(friends.get(i).getId()).equals(kakaoId)) {
				return i;
			}
		}
		return -1;
	}

	/** The rows of invitable friends, not yet invitable until their invitation state is known. */
	public static List<KakaoFriendInfo> reVert(List<ExtendedFriendInfo> friends) {
		List<KakaoFriendInfo> rows = new ArrayList<KakaoFriendInfo>();
		for (ExtendedFriendInfo friend : friends) {
			// One row per friend in the input order. Every row starts in KakaoFriendInfo.NOINVITE,
			// whatever the friend's own fields say.
			rows.add(new KakaoFriendInfo(KakaoFriendInfo.NOINVITE, friend.getImpressionId(), friend.getRecommended(),
					friend.getUUID(), friend.getId(), friend.getServiceUserId(), friend.isAppRegistered(),
					friend.getProfileNickname(), friend.getProfileThumbnailImage(), friend.getTalkOs(),
					friend.isAllowedMsg(), friend.getRelation()));
		}
		return rows;
	}
}
