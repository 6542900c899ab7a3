/*
 * Byte and int substitution in both directions, plus substitution of a whole array.
 */
package mobi.normerio.lib.net.transport;

public interface DataDecoratorInterface {
    byte decorate(byte data);
    byte undecorate(byte data);
    int decorate(int data);
    int undecorate(int data);
    byte[] decorateByteArray(byte[] originalByteArray);
}
