/*
 * Turns data into a frame in three steps: deflate, then scramble, then prepend the head. Reading
 * undoes them in reverse order: cancelHead, then scramble again, then inflate. The steps must stay
 * in this order on both sides, because scrambled bytes no longer compress and inflating before
 * unscrambling fails.
 */
package com.drarotia.kit.secret;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The framing of the game server's messages: the body is deflated, then scrambled with a keyed
 * XOR stream, and sent behind an 8-byte head ("SC" magic, version, flags, body length).
 * ecryptAfterCompressData builds a whole frame; a reader takes the head off with cancelHead and
 * gets the data back with decompressAfterdecrypt. The replacement game server uses this class.
 */
public class SimpleCipher {

	/**
	 * The key bytes are cycled by position, so byte i uses KEY[i % 32].
	 */
	private static final byte[] KEY = "drarotia.kit.secret.SimpleCipher".getBytes(StandardCharsets.US_ASCII);
	/**
	 * The head layout is byte 0–1 magic, 2 version, 3 flags and 4–7 the body length.
	 */
	private static final int HEAD_LENGTH = 8;
	private static final byte MAGIC_0 = 'S';
	private static final byte MAGIC_1 = 'C';
	private static final byte VERSION = 1;

	/**
	 * Compresses and scrambles the data and puts the head in front. Null is taken as no data.
	 */
	public static byte[] ecryptAfterCompressData(byte[] data) {
		// Null and empty input both give an 8-byte head followed by a deflated empty stream.
		byte[] body = scramble(deflate(data == null ? new byte[0] : data));
		byte[] frame = new byte[HEAD_LENGTH + body.length];
		frame[0] = MAGIC_0;
		frame[1] = MAGIC_1;
		frame[2] = VERSION;
		// The flags byte is always written as 0, and cancelHead does not check it.
		frame[3] = 0;
		int length = body.length;
		// The length is stored big-endian, so a 300-byte body gives 00 00 01 2C.
		frame[4] = (byte) (length >>> 24);
		frame[5] = (byte) (length >>> 16);
		frame[6] = (byte) (length >>> 8);
		frame[7] = (byte) length;
		System.arraycopy(body, 0, frame, HEAD_LENGTH, body.length);
		return frame;
	}

	/**
	 * Checks the head and returns the body behind it.
	 *
	 * @throws IllegalArgumentException when the frame is not one of this cipher's, or is cut short
	 */
	public static byte[] cancelHead(byte[] frame) {
		if (frame == null || frame.length < HEAD_LENGTH || frame[0] != MAGIC_0 || frame[1] != MAGIC_1
				|| frame[2] != VERSION) {
			throw new IllegalArgumentException("not a SimpleCipher frame");
		}
		// Masking with 0xff stops sign extension. Without it, byte 0x80 would read as -128 and
		// spread ones through the high bits.
		int length = ((frame[4] & 0xff) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8)
				| (frame[7] & 0xff);
		// A top byte of 0x80 or more makes length negative. The length must match the frame
		// exactly, so extra trailing bytes are rejected too.
		if (length < 0 || length != frame.length - HEAD_LENGTH) {
			throw new IllegalArgumentException("frame length " + length + " does not match");
		}
		byte[] body = new byte[length];
		System.arraycopy(frame, HEAD_LENGTH, body, 0, length);
		return body;
	}

	/**
	 * Unscrambles and inflates a body taken from a frame.
	 */
	public static byte[] decompressAfterdecrypt(byte[] body) throws DataFormatException {
		// Applying scramble twice returns the input, so the same function also unscrambles.
		return inflate(scramble(body));
	}

	/**
	 * XOR with a stream drawn from the key and the position; applying it twice gives the input.
	 */
	private static byte[] scramble(byte[] data) {
		byte[] out = new byte[data.length];
		// The state restarts from the same seed on every call, so the stream depends only on the
		// byte position. That lets each message be unscrambled on its own.
		int state = 0x2545F491;
		for (int i = 0; i < data.length; i++) {
			// Shift-and-XOR steps advance the state. Int overflow wraps, and >>> shifts in zeros
			// regardless of sign.
			state ^= state << 13;
			state ^= state >>> 17;
			state ^= state << 5;
			// The cast keeps only the low 8 bits of the state and key mix.
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ state);
		}
		return out;
	}

	private static byte[] deflate(byte[] data) {
		// A default Deflater writes the zlib format, which the default Inflater in inflate
		// expects.
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Each call fills at most 4096 bytes, so the loop repeats until finish() has flushed the
		// whole stream.
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		// end releases the native zlib memory straight away instead of waiting for finalization.
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// Returning 0 while needing input means the data ended before the stream did.
				// Without this check the loop would spin forever on a cut body, and a preset
				// dictionary is never supplied here.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("truncated data");
				}
				out.write(buffer, 0, n);
			}
		} finally {
			// The finally block frees native memory even when inflate throws DataFormatException.
			inflater.end();
		}
		return out.toByteArray();
	}
}
