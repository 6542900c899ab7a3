/*
 * Supplies the two lookup tables a byte-substitution decorator is built from, one for each
 * direction.
 */
package mobi.normerio.lib.net.transport;

/**
 * A byte substitution: a permutation of 0..255 for the wire and its inverse.
 * fromWire[toWire[b]] == b for every byte b.
 */
public interface Codebook {
    int[] getToWireCodebook();

    int[] getFromWireCodebook();
}
