package com.kakao.game;

import com.kakao.kakaotalk.ChatFilterBuilder;

/** Stand-in (Kakao SDK): which page of KakaoTalk group chats to fetch. */
public class GameMultichatContext {

	final int offset;
	final int limit;

	private GameMultichatContext(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * The filter builder is ignored here.
	 */
	public static GameMultichatContext createContext(ChatFilterBuilder builder, int offset, int limit) {
		return new GameMultichatContext(offset, limit);
	}
}
