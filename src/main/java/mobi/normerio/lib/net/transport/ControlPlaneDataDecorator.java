/*
 * Adapts a Codebook to DataDecoratorInterface by forwarding every call unchanged to one
 * DataDecorator built from it.
 */
package mobi.normerio.lib.net.transport;

/**
 * Substitutes the bytes of a control connection through the codebook it is given.
 */
public class ControlPlaneDataDecorator implements DataDecoratorInterface {
    private final DataDecorator decorator;

    public ControlPlaneDataDecorator(Codebook codebook) {
        // Made once, so every call on this object uses the same codebook; this class adds no
        // behaviour of its own.
        decorator = new DataDecorator(codebook);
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
}
