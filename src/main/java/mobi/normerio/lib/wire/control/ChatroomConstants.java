/*
 * Defines the int result codes for chatroom acknowledgements: -1 for failure, 0 for success and 1
 * for success with information.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomConstants {
	public static class AckSuccessType {
		public static final int FAILED = -1;
		public static final int SUCCESS = 0;
		public static final int SUCCESS_INFO = 1;
	}
}
