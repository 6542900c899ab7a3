/*
 * Parses a ChatMessage from Writer's file and prints it and its media type. Writer must run first,
 * or opening the file throws FileNotFoundException.
 */
package test;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.raltetec.wire.control.TiklMessages;

public class Reader {
    public static void main(String[] args) throws FileNotFoundException, IOException {
        TiklMessages.ChatMessage chatMsg = TiklMessages.ChatMessage.parseFrom(new FileInputStream(Writer.FILE));
        System.out.println(chatMsg);
        System.out.println("mediaType=" + chatMsg.getMediaType());
    }
}
