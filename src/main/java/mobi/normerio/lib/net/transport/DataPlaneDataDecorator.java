/*
 * One shared decorator, built once from DataPlaneCodebook, forwards every call to a DataDecorator.
 * It also turns a protobuf message into a datagram by substituting the serialized bytes and
 * framing them with a session id.
 */
package mobi.normerio.lib.net.transport;

import com.google.protobuf.GeneratedMessage;

import java.net.DatagramPacket;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.SessionControlFrame;

public enum DataPlaneDataDecorator implements DataDecoratorInterface {
    INSTANCE;
    private final DataDecorator decorator;

    private DataPlaneDataDecorator() {
        decorator = new DataDecorator(DataPlaneCodebook.INSTANCE);
    }

    @Override
    public byte decorate(byte data) {
        return decorator.decorate(data);
    }

    @Override
    public byte undecorate(byte data) {
        return decorator.undecorate(data);
    }

    @Override
    public int decorate(int data) {
        return decorator.decorate(data);
    }

    @Override
    public int undecorate(int data) {
        return decorator.undecorate(data);
    }

    @Override
    public byte[] decorateByteArray(byte[] originalByteArray) {
        return decorator.decorateByteArray(originalByteArray);
    }

    /**
     * Only the message body is substituted; SessionControlFrame adds the session id, and the
     * datagram covers bytes 0 to getTotalSize of the raw frame.
     */
    public static DatagramPacket buildSessionControlPacket(int sessionId, GeneratedMessage sessionControl) {

        byte[] originalByteArray = sessionControl.toByteArray();
        byte[] decoratedByteArray = DataPlaneDataDecorator.INSTANCE.decorateByteArray(originalByteArray);

        MediaFrame hbFrame = new SessionControlFrame(sessionId, decoratedByteArray);
        return new DatagramPacket(hbFrame.asRawBytes(), 0, hbFrame.getTotalSize());
    }
}
