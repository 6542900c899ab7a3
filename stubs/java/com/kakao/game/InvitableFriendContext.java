package com.kakao.game;

/** Stand-in (Kakao SDK): which page of invitable friends to fetch. */
public class InvitableFriendContext {

	final int offset;
	final int limit;

	private InvitableFriendContext(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public static InvitableFriendContext createContext(int offset, int limit) {
		return new InvitableFriendContext(offset, limit);
	}
}
