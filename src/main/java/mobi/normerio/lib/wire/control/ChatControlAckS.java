/*
 * Answers a chat control request, echoing its msgId and ChatControl along with an int result code
 * from the nested AckSuccessType table.
 */
package mobi.normerio.lib.wire.control;

public class ChatControlAckS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public ChatControl chatControl = null;
	/**
	 * Holds one of the AckSuccessType codes below; the default of 0 equals SUCCESS, but the
	 * constructor always overwrites it.
	 */
	public int isSuccess = 0;

	public ChatControlAckS(int msgId, ChatControl chatControl, int isSuccess) {
		super();
		this.msgId = msgId;
		this.chatControl = chatControl;
		this.isSuccess = isSuccess;
	}

	/**
	 * Zero means success and each failure is a distinct negative number, so a test of isSuccess <
	 * 0 catches every failure listed here.
	 */
	public static class AckSuccessType {
		public static final int FAILED_DYNAMO = -4;
		public static final int FAILED_SELF_BLOCK = -3;
		public static final int FAILED_CHATROOM_MISMATCH = -2;
		public static final int FAILED = -1;
		public static final int SUCCESS = 0;
	}
}
