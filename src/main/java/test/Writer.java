/*
 * Builds a sample ChatMessage with id 0, text hello and the same caller as sender and only
 * recipient. It then writes the message to FILE for Reader to parse.
 */
package test;

import java.io.FileOutputStream;

import mobi.raltetec.wire.control.TiklMessages;

class Writer {
    static final String FILE = "/tmp/chatMsg";
    private static final TiklMessages.GlobalizedNumber CALLER = TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("us").setPhoneNumber("12345").build();

    public static void main(String[] args) throws Exception {
        FileOutputStream output = new FileOutputStream(FILE);
        TiklMessages.ChatMessage.Builder chatMsg = TiklMessages.ChatMessage.newBuilder();
        chatMsg.setMsgId(0);
        chatMsg.setFrom(CALLER);
        chatMsg.addTo(CALLER);
        chatMsg.setMessage("hello");
        // The media type is never set, so Reader's mediaType line shows the field's unset value.
        chatMsg.build().writeTo(output);
        output.close();
    }
}
