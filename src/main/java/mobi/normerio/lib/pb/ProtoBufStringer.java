package mobi.normerio.lib.pb;

import com.google.protobuf.TextFormat;

import mobi.raltetec.wire.control.TiklMessages;

public class ProtoBufStringer {

    public static TiklMessages.TiklMessage parseString(final String pbString) throws TextFormat.ParseException {
	TiklMessages.TiklMessage.Builder builerBuilder = TiklMessages.TiklMessage.newBuilder();

	// Text-format input merges into an empty builder, and a malformed string throws
	// ParseException.
	TextFormat.merge(pbString, builerBuilder);

	// build() throws an unchecked exception if any required field is still unset.
	return builerBuilder.build();
    }

    public static TiklMessages.GlobalizedNumberList parseGlobalizedNumberListString(
	    String pbString) throws TextFormat.ParseException {
	TiklMessages.GlobalizedNumberList.Builder builerBuilder = TiklMessages.GlobalizedNumberList
		.newBuilder();

	TextFormat.merge(pbString, builerBuilder);

	return builerBuilder.build();
    }
}
