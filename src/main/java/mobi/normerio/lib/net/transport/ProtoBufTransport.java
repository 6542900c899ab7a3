/*
 * Reads and writes TiklMessage objects as varint-length-prefixed protobuf frames over the base
 * class's streams, which may apply byte substitution. Reading can resume: the partly read size
 * prefix, the byte count and the body buffer are kept in fields, so a read timeout returns null
 * and the next call carries on where the last one stopped. receiveMesg converts each frame to the
 * Java message type and skips frames that fail to convert. init must run before any read or write
 * so that the streams exist.
 */
package mobi.normerio.lib.net.transport;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.util.RandomUtils;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

/**
 *         Reads and writes length-delimited ProtoBuf messages over the
 *         transport's socket streams.
 */

public class ProtoBufTransport extends UserLinkTransport{

    /**
     * Frames shorter than two bytes in total, prefix included, are rejected.
     */
    private static final int SMALLEST_MESSAGE = 2;
    private int msgBytesReceived = 0;
    private int msgLen;
    /**
     * Holds up to five prefix bytes, the most a 32-bit varint needs.
     */
    private byte[] sizeCompute = new byte[5];
    private byte[] msgHolder;

    public ProtoBufTransport(Socket sessionSock,
            Logger logger, int socketTimeoutMs) {
        super(sessionSock, logger, socketTimeoutMs);
    }

    @Override
    public boolean init(DataDecoratorInterface decorator) throws SocketException, IOException {
        super.init(decorator);
        this.setSocketProperties();
        msgBytesReceived = 0;
        msgHolder = null;

        return true;
    }


    @Override
    public TiklMessage receiveMesg() throws IOException, ClassNotFoundException {

        // The loop only skips frames that MsgConverter cannot convert; a timeout or a null frame
        // returns null to the caller.
        while (true) {
            TiklMessages.TiklMessage protoBufMsg;
            try {
                protoBufMsg = receiveProtoBufMesg();
                if (protoBufMsg == null) {
                    return null;
                }
            } catch (SocketTimeoutException e) {
                return null;
            }

            try {
                return MsgConverter.pb2j(protoBufMsg);
            } catch (MsgConverter.ParsingError e) {
                log_.warn("Discarded ProtoBuf msg:", e);
            }
        }
    }

    private int getMesgSize(byte[] din) throws IOException {
        CodedInputStream myStream = CodedInputStream.newInstance(din);
        int mesgSize = myStream.readRawVarint32();
        // Returns the whole frame size with the prefix included: a 300-byte body has a two-byte
        // varint prefix, so the result is 302.
        return mesgSize + CodedOutputStream.computeRawVarint32Size(mesgSize);
    }

    @Override
    public TiklMessages.TiklMessage receiveProtoBufMesg()
            throws IOException, ClassNotFoundException {
        TiklMessages.TiklMessage protoBufMsg;
        try {
            // block until we have at least 2 bytes and the whole size prefix.
            while (msgHolder == null && (msgBytesReceived < SMALLEST_MESSAGE
                    || ((sizeCompute[0] & 0x80) != 0
                    && msgBytesReceived < sizeCompute.length
                    && (sizeCompute[msgBytesReceived - 1] & 0x80) != 0))) {
                // Reading stops once two bytes are held and either the first byte has no
                // continuation bit, the last byte read ends the varint, or five bytes are held. A
                // prefix of 0xAC 0x02 stops after the second byte, while a one-byte prefix stops
                // with the first body byte already read.
                int res = in.read();
                if (res == -1) {
                    throw new IOException(
                            "Broken Connection While Reading Message Size..");
                }
                sizeCompute[msgBytesReceived] = (byte) res;
                msgBytesReceived++;
            }

            if (msgHolder == null) {
                // This runs once per frame, because msgHolder stays non-null across timeouts and a
                // resumed call goes straight to reading the body.
                msgLen = getMesgSize(sizeCompute);
                if (msgLen < SMALLEST_MESSAGE) {
                    // Resetting the count discards the prefix, so the next call starts a fresh
                    // frame.
                    msgBytesReceived = 0;
                    throw new IOException("Invalid Message Size.." + msgLen);
                }
                if (msgLen > 4096) {
                    log_.warn("Warning: we got a very big message.."
                            + msgLen);
                }
                // The buffer starts at no more than 4096 bytes and doubles as needed up to msgLen,
                // so a large declared size is not allocated all at once. The prefix bytes already
                // read, with any body byte that came with them, are copied in first.
                msgHolder = new byte[Math.min(msgLen, 4096)];
                System.arraycopy(sizeCompute, 0, msgHolder, 0, msgBytesReceived);
            }

            // keep trying to read the message, so long as we have at least
            // 2 bytes to start with.
            while (msgBytesReceived < msgLen) {
                if (msgBytesReceived == msgHolder.length) {
                    msgHolder = Arrays.copyOf(msgHolder,
                            (int) Math.min((long) msgLen, 2L * msgHolder.length));
                }
                int left = msgHolder.length - msgBytesReceived;
                int res = in.read(msgHolder, msgBytesReceived, left);
                if (res == -1) {
                    throw new IOException(
                            "Broken Connection While Reading Message Body..");
                }
                msgBytesReceived += res;
            }

            // State is cleared before parsing, so a parse failure still leaves the next call at a
            // frame boundary.
            msgBytesReceived = 0;

            ByteArrayInputStream newMessage = new ByteArrayInputStream(
                    msgHolder);
            msgHolder = null;

            // The buffer still begins with its length prefix, which parseDelimitedFrom reads
            // again.
            protoBufMsg = TiklMessages.TiklMessage
                    .parseDelimitedFrom(newMessage);

            if (protoBufMsg == null) {
                throw new SocketException("ProtoBuf Transport's socket broken");
            }

        } catch (SocketTimeoutException e) {
            return null;
        }

        return protoBufMsg;

    }

    @Override
    public synchronized void writeMesg(TiklMessage msg) throws IOException {

        if (out == null) {

            log_.trace("out is NULL..message dropped: ");
            return;
        }

        try {
            TiklMessages.TiklMessage protoBufMsg;

            // The flag set by enableRandomPadding selects the converter that adds padding.
            if (randomPadding) {
                protoBufMsg = MsgConverter.j2pbWithRandomPadding(msg);
            } else {
                protoBufMsg = MsgConverter.j2pb(msg);
            }

            protoBufMsg.writeDelimitedTo(out);
            log_.debug("writing message");
            out.flush();

            if (log_.isTraceEnabled()) {
                log_.trace("Sent proto buf msg");

            }
        } catch (MsgConverter.ParsingError e) {
            log_.warn("Discarded Java msg:", e);
            return;
        }

    }

    @Override
    public void writeProtoBufMsg(
            TiklMessages.TiklMessage protoBufMsg) throws IOException {

        if (out == null) {

            log_.trace("out is NULL..message dropped");
            return;
        }

        if (randomPadding) {
            // Padding is set on a builder copied from the message, so the caller's message is not
            // changed.
            TiklMessages.TiklMessage.Builder builder = TiklMessages.TiklMessage.newBuilder(protoBufMsg);
            String randPad = RandomUtils.getRandomStringOfRandomLength(100);
            builder.setRandomPadding(randPad);

            TiklMessages.TiklMessage paddedMsg = builder.build();
            paddedMsg.writeDelimitedTo(out);
        } else {
            protoBufMsg.writeDelimitedTo(out);
        }
        out.flush();

        if (log_.isTraceEnabled()) {
            log_.trace("Sent proto buf msg");
        }

    }

    @Override
    protected void closeStreams(){
        super.closeBaseStreams();
    }
}
