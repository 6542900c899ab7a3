package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.EndSessionS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

@RunWith(RobolectricTestRunner.class)
public class DecoratedTransportTest {

    private static final Logger QUIET = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(),
            new Class<?>[] {Logger.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

    @Test
    public void codebooksArePermutationsWithTheirInverses() {
        Codebook[] books = {DataPlaneCodebook.INSTANCE, Codebook8576.INSTANCE, Codebook8577.INSTANCE};
        for (Codebook book : books) {
            int[] to = book.getToWireCodebook();
            int[] from = book.getFromWireCodebook();
            Set<Integer> seen = new HashSet<Integer>();
            int moved = 0;
            for (int b = 0; b < 256; b++) {
                seen.add(to[b]);
                assertEquals(b, from[to[b]]);
                moved += to[b] != b ? 1 : 0;
            }
            assertEquals(256, seen.size());
            assertTrue(moved > 200);
        }
        assertFalse(Arrays.equals(Codebook8576.INSTANCE.getToWireCodebook(), Codebook8577.INSTANCE.getToWireCodebook()));
    }

    @Test
    public void decoratedStreamsRoundTripEveryByte() throws IOException {
        byte[] plain = new byte[512];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        ControlPlaneDataDecorator decorator = new ControlPlaneDataDecorator(Codebook8577.INSTANCE);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream out = new DecoratedOutputStream(decorator, wire);
        out.write(plain, 0, 256);
        for (int i = 256; i < plain.length; i++) {
            out.write(plain[i]);
        }
        assertEquals(plain.length, wire.size());
        assertFalse(Arrays.equals(plain, wire.toByteArray()));
        InputStream in = new DecoratedInputStream(decorator, new ByteArrayInputStream(wire.toByteArray()));
        byte[] back = new byte[plain.length];
        assertEquals(plain[0] & 0xFF, in.read());
        assertEquals(plain.length - 1, in.read(back, 1, plain.length - 1));
        back[0] = plain[0];
        assertArrayEquals(plain, back);
        assertEquals(-1, in.read());
    }

    /** Client and server transports joined by a loopback socket, each decorating with a codebook. */
    @Test
    public void transportCarriesMessagesOnlyBetweenMatchingCodebooks() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(listener.getInetAddress(), listener.getLocalPort());
            Socket served = listener.accept();
            ProtoBufTransport clientSide = new ProtoBufTransport(client, QUIET, 1000);
            ProtoBufTransport serverSide = new ProtoBufTransport(served, QUIET, 1000);
            clientSide.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
            serverSide.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));

            ChatMessage chat = new ChatMessage();
            chat.msgId = 5;
            chat.from = new GlobalizedNumber("us", "15550001");
            chat.to = new GlobalizedNumber[] {new GlobalizedNumber("kr", "1020002")};
            chat.message = "over the wire";
            clientSide.writeMesg(chat);
            TiklMessages.TiklMessage atServer = serverSide.receiveProtoBufMesg();
            assertEquals("over the wire", atServer.getChatMessage().getMessage());
            assertEquals(chat.timeStamp, atServer.getTimeStamp());

            serverSide.writeProtoBufMsg(MsgConverter.j2pb(new EndSessionS(31)));
            TiklMessage atClient = clientSide.receiveMesg();
            assertEquals(31, ((EndSessionS) atClient).getSessionId());

            // A receiver holding the other codebook reads something else.
            serverSide.init(new ControlPlaneDataDecorator(Codebook8577.INSTANCE));
            clientSide.writeMesg(chat);
            TiklMessages.TiklMessage garbled;
            try {
                garbled = serverSide.receiveProtoBufMesg();
            } catch (IOException unreadable) {
                garbled = null;
            }
            assertFalse(garbled != null && garbled.hasChatMessage()
                    && "over the wire".equals(garbled.getChatMessage().getMessage()));
            clientSide.shutDown();
            serverSide.shutDown();
        }
    }
}
