package mobi.normerio.lib.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IlbcCodecTest {

    /** A 400 Hz tone at 8 kHz, as a microphone would deliver it. */
    private static short tone(int n) {
        return (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000.0));
    }

    @Test
    public void framesOfAnotherSizeAreRefused() {
        short[] pcm = new short[160];
        for (int n = 0; n < 160; n++) {
            pcm[n] = tone(n);
        }
        byte[] encoded = new byte[38];
        IlbcCodec.encodeFrame(pcm, 0, encoded, 160);
        short[] decoded = new short[160];
        IlbcCodec.decodeFrame(encoded, decoded, 38);
        short[] before = decoded.clone();
        double signal = 0, error = 0;
        for (int n = 0; n < 160; n++) {
            signal += pcm[n] * (double) pcm[n];
            error += (decoded[n] - pcm[n]) * (double) (decoded[n] - pcm[n]);
        }
        double snrDb = 10 * Math.log10(signal / error);
        assertTrue("SNR " + snrDb, snrDb > 10);
        byte[] frame = encoded.clone();
        IlbcCodec.decodeFrame(new byte[20], decoded, 20);
        IlbcCodec.encodeFrame(pcm, 100, encoded, 160);
        assertArrayEquals(before, decoded);
        assertArrayEquals(frame, encoded);
    }
}
