package com.kakao.game;

/** Stand-in (Kakao SDK): which page of friends playing the game to fetch. */
public class RegisteredFriendContext {

	final int offset;
	final int limit;

	private RegisteredFriendContext(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public static RegisteredFriendContext createContext(int offset, int limit) {
		return new RegisteredFriendContext(offset, limit);
	}
}
