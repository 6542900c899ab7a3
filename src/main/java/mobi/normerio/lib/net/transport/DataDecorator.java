/*
 * Substitutes each byte through a pair of 256-entry lookup tables taken from a codebook: one table
 * for outgoing bytes and one for incoming bytes. A byte is widened to 0..255 so it can index a
 * table, and the entry found is narrowed back to a byte.
 */
package mobi.normerio.lib.net.transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

//byte-wise substitution of data based on a codebook mapping
public class DataDecorator {
    private final int[] controlToWireDict;
    private final int[] controlFromWireDict;

    public DataDecorator(Codebook codebook){
    	this.controlToWireDict = codebook.getToWireCodebook();
    	this.controlFromWireDict = codebook.getFromWireCodebook();  	
    }
        
    //convert a signed byte into an unsigned value (0..255)
    //which is convenient as a codebook index
    static int unsignedByte2int(byte b) {
        return (b & 0xFF);
    }
    
    //convert a sanitized byte back to a signed byte
    static byte int2signedByte(int i) {
        return (byte) (i & 0xFF);
    }

    //decorate a byte
    byte decorate(byte data) {
        // Masking keeps negative bytes in range, so byte -1 becomes index 255.
        int b = unsignedByte2int(data);
        int decorated = controlToWireDict[b];
        return int2signedByte(decorated);
    }
    //undecorate a byte
    byte undecorate(byte data) {
        int b = unsignedByte2int(data);
        int undecorated = controlFromWireDict[b];
        return int2signedByte(undecorated);
    }

    //de/coration 'standard' int
    int decorate(int data) {
        // The int overloads do no masking, so data must already be within 0..255 or the lookup
        // throws ArrayIndexOutOfBoundsException.
        return controlToWireDict[data];
    }
    int undecorate(int data) {
        return controlFromWireDict[data];
    }
    
    public byte[] decorateByteArray(byte[] originalByteArray) {
        // A new array of the same length is returned and the input is left untouched; an empty
        // input gives an empty result.
        byte[] decoratedBytes = new byte[originalByteArray.length];
    
    	for (int i=0; i<originalByteArray.length; i++){
    		decoratedBytes[i] = decorate(originalByteArray[i]);
    	}
    	
    	return decoratedBytes;
    }
    
    //prints a random permutation of 0..255 and its inverse mapping
    private static void generateCodebook() {
    	ArrayList<Integer> fdict = new ArrayList<Integer>();
        int i=0x0;

        int d = 0;

        while (i<256) {
            fdict.add(i);
            i= i+1;
        }

        Collections.shuffle(fdict);
        System.out.println(fdict.toString());

        int[] bdict = new int[256];
        i = 0;
        for (int el : fdict) {
        	d = el;
            // This sets bdict[fdict[i]] = i, so if position 0 of the shuffled list holds 7,
            // bdict[7] becomes 0, making the second printed array the inverse of the first.
            bdict[d] = i;
            i=i+1;
        }

        System.out.println();
        System.out.println(Arrays.toString(bdict));  	
    }

    public static void main(String[] args) {
    	generateCodebook();
    }

}
