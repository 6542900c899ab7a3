/*
 * Drives IFlyTranslator's polled API under Robolectric. Init and Translate start work that
 * finishes only once Launched.idle() is called. IsTranslated then reads 0 while pending, 1 when
 * done and -1 on failure, and IsInited reads 1 or -1. GetResult and GetLastError give the text or
 * the reason.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IFlyTranslatorTest {

    /** 16 kHz samples: silence and a tone of the given lengths in ms, alternating. */
    private static byte[] pcm(int... ms) {
        int total = 0;
        for (int m : ms) {
            // At 16 kHz there are 16 samples per millisecond, so pcm(100, 240) holds 1600 + 3840 =
            // 5440 samples, or 10880 bytes.
            total += m * 16;
        }
        byte[] pcm = new byte[total * 2];
        int i = 0;
        for (int part = 0; part < ms.length; part++) {
            for (int n = 0; n < ms[part] * 16; n++, i++) {
                // Even-indexed parts are silence and odd ones a 300 Hz sine of amplitude 4000.
                // Each sample is stored as 16 bits, low byte first.
                short s = (short) (part % 2 == 0 ? 0 : 4000 * Math.sin(2 * Math.PI * 300 * n / 16000));
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    @Test
    public void translatesAFileIntoTheRecognisersText() throws Exception {
        MainActivity activity = Launched.launch().get();
        Helper.SetContext(activity);
        File folder = activity.getFilesDir();
        // The parts are silence, a 240 ms tone, silence, a 160 ms tone and silence, and the
        // expected text has one bracket per tone.
        Files.write(new File(folder, "hello.pcm").toPath(), pcm(100, 240, 400, 160, 100));
        Files.write(new File(folder, "quiet.pcm").toPath(), pcm(500));
        IFlyTranslator.Init("ffapp", folder.getPath() + "/");
        Launched.idle();
        assertEquals(1, IFlyTranslator.IsInited());

        IFlyTranslator.Translate("hello.pcm", "16000", "zh_cn", "mandarin");
        assertEquals(0, IFlyTranslator.IsTranslated());
        Launched.idle();
        assertEquals(1, IFlyTranslator.IsTranslated());
        assertEquals("[voice 240 ms][voice 160 ms]。", IFlyTranslator.GetResult());

        // Silence is no speech: an empty text, not an error.
        IFlyTranslator.Translate("quiet.pcm", "16000", "zh_cn", "mandarin");
        Launched.idle();
        assertEquals(1, IFlyTranslator.IsTranslated());
        assertEquals("", IFlyTranslator.GetResult());

        IFlyTranslator.Translate("missing.pcm", "16000", "zh_cn", "mandarin");
        // A missing file fails at once, with no idle needed to see -1.
        assertEquals(-1, IFlyTranslator.IsTranslated());
        assertTrue(IFlyTranslator.GetLastError().startsWith("load file failed: "));
    }

    @Test
    public void initWithoutAnAppIdFails() {
        Helper.SetContext(Launched.launch().get());
        IFlyTranslator.Init("", "/");
        Launched.idle();
        assertEquals(-1, IFlyTranslator.IsInited());
        assertTrue(IFlyTranslator.GetLastError().startsWith("init failed: "));
    }
}
