package com.kakao.game.response;

/** Stand-in (Kakao SDK): an invitation event and how many friends were invited through it. */
public class InvitationEventResponse {

	public static class InvitationEvent {
		private final int mId;
		private final int mTotalReceiversCount;

		InvitationEvent(int id, int totalReceiversCount) {
			mId = id;
			mTotalReceiversCount = totalReceiversCount;
		}

		public int getId() {
			return mId;
		}

		public int getTotalReceiversCount() {
			return mTotalReceiversCount;
		}

		@Override
		public String toString() {
			return "InvitationEvent{" + mId + ", " + mTotalReceiversCount + "}";
		}
	}

	private final InvitationEvent mEvent;

	public InvitationEventResponse(int id, int totalReceiversCount) {
		mEvent = new InvitationEvent(id, totalReceiversCount);
	}

	public InvitationEvent getInvitationEvent() {
		return mEvent;
	}
}
