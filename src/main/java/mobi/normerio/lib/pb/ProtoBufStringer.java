/*
 * Turns protocol buffer text format into message objects, each method merging the string into a
 * fresh builder and building it, so calls share no state.
 */
package mobi.normerio.lib.pb;

import com.google.protobuf.TextFormat;

import mobi.raltetec.wire.control.TiklMessages;

public class ProtoBufStringer {

    public static TiklMessages.TiklMessage parseString(final String pbString) throws TextFormat.ParseException {
	TiklMessages.TiklMessage.Builder builder = TiklMessages.TiklMessage.newBuilder();

	// Malformed text throws ParseException here, so build is never reached.
	TextFormat.merge(pbString, builder);

	return builder.build();
    }

    public static TiklMessages.GlobalizedNumberList parseGlobalizedNumberListString(
	    String pbString) throws TextFormat.ParseException {
	TiklMessages.GlobalizedNumberList.Builder builder = TiklMessages.GlobalizedNumberList
		.newBuilder();

	TextFormat.merge(pbString, builder);

	return builder.build();
    }
}
