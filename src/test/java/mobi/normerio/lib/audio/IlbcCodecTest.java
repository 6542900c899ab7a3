package mobi.normerio.lib.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class IlbcCodecTest {

    private static final int FRAMES = 25;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A 400 Hz tone at 8 kHz, as a microphone would deliver it. */
    private static short tone(int n) {
        return (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000.0));
    }

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedToneBecomes38ByteFramesAndDecodesToTheSameLength() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = tone(n++);
                }
                return size;
            }
        });
        File ilbc = dir.newFile("tone.ilbc");
        TiklCodec codec = new TiklCodec();
        codec.startRecorder();
        try (FileOutputStream out = new FileOutputStream(ilbc)) {
            for (int f = 0; f < FRAMES; f++) {
                AudioFrame frame = codec.getRecordedFrame();
                assertEquals(TiklCodec.ilbcFrameSizeBytes, frame.ilbcFrame.length);
                assertEquals(TiklCodec.pcmFrameSizeShorts, frame.pcmFrame.length);
                assertEquals(tone(f * 160 + 17), frame.pcmFrame[17]);
                out.write(frame.ilbcFrame);
            }
        }
        codec.stopRecorder();
        assertEquals(FRAMES * 38, ilbc.length());

        File pcm = dir.newFile("tone.pcm");
        assertEquals(0, IlbcToRaw.convert(ilbc.getPath(), pcm.getPath()));
        // IlbcToRaw writes 16 kHz: two samples for each of the 160 a frame holds, 20 ms either way.
        byte[] bytes = Files.readAllBytes(pcm.toPath());
        assertEquals(FRAMES * 320 * 2, bytes.length);
        ByteBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        double signal = 0, error = 0;
        for (int n = 0; n < FRAMES * 160; n++) {
            double decoded = samples.getShort((2 * n + 1) * 2);
            signal += tone(n) * (double) tone(n);
            error += (decoded - tone(n)) * (decoded - tone(n));
        }
        double snrDb = 10 * Math.log10(signal / error);
        assertTrue("SNR " + snrDb, snrDb > 10);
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
        assertTrue(Math.abs(decoded[20] - pcm[20]) < 2000 && decoded[20] != 0);
        byte[] frame = encoded.clone();
        IlbcCodec.decodeFrame(new byte[20], decoded, 20);
        IlbcCodec.encodeFrame(pcm, 100, encoded, 160);
        assertArrayEquals(before, decoded);
        assertArrayEquals(frame, encoded);
    }
}
