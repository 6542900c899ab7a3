package mobi.normerio.lib.pb;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.Base64;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * A utility class to help with encoding a list of GlobalizedNumber objects into
 * a String.
 * 
 */
public class GlobalizedNumberListUtil {

	/**
	 * Encode and decode share this flag value, so a string produced here decodes back to the same
	 * bytes.
	 */
	private static final int NO_WRAP = 0x00000002;

	/**
	 * Converts GlobalizedNumber array into Base64 string.
	 * 
	 * @param gnArray GlobalizedNumber array
	 * @return Base64 encoded String
	 * @throws IOException 
	 */
	public static String encodeToString(GlobalizedNumber[] gnArray) throws IOException {
		TiklMessages.GlobalizedNumberList pbgnl = MsgConverter.j2pbGlobalizedNumberList(gnArray);
		// The binary protobuf bytes become Base64 text so the list can be stored or sent as a
		// plain string.
		return Base64.encodeToString(pbgnl.toByteArray(), NO_WRAP);
	}

	/**
	 * Expands String into GlobalizedNumber array. String is expected to be
	 * Base64 encoded GlobalizedNumberList protocol buffer.
	 * 
	 * @param pbBase64String Base64 encoded GlobalizedNumberList protocol buffer
	 * @return an array of GlobalizedNumbers
	 * @throws InvalidProtocolBufferException
	 */
	public static GlobalizedNumber[] decodeFromString(String pbBase64String)
			throws InvalidProtocolBufferException {
		byte[] data = Base64.decode(pbBase64String, NO_WRAP);
		// This throws if the decoded bytes are not a valid GlobalizedNumberList.
		TiklMessages.GlobalizedNumberList pbMsgDecoded = TiklMessages.GlobalizedNumberList.parseFrom(data);
		return MsgConverter.pb2jGlobalizedNumberList(pbMsgDecoded);
	}
}
