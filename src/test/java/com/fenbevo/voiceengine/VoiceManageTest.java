/*
 * Tests the voice engine's file format and its recording and playback through VoiceManage.
 * compress drives AudioDataWriter to build a file with a header and then one length-prefixed
 * packet per 20 ms frame. assertPlaysToEnd opens such a file, checks its length in ms, plays it,
 * and reads the AudioDataReader log for a clean finish. ShadowAudioRecord supplies the microphone
 * for the live test, and tearDown clears it.
 */
package com.fenbevo.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceManageTest {
    /**
     * At 16 kHz a 20 ms frame is 320 samples of 2 bytes, which gives FRAME_BYTES of 640.
     */
    private static final int RATE = 16000;
    private static final int FRAME_BYTES = 640;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** A quiet 440 Hz tone of the given number of 20 ms frames, 16-bit little-endian mono. */
    private static byte[] tone(int frames, int extraBytes) {
        // extraBytes adds a partial frame after the whole frames.
        byte[] pcm = new byte[frames * FRAME_BYTES + extraBytes];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** Compresses as SpeechCompress.WriteCompressedAudio does. */
    private static File compress(byte[] pcm) throws Exception {
        File dat = File.createTempFile("voice", ".dat");
        AudioDataWriter writer = new AudioDataWriter(RATE);
        // Open must succeed before data goes in. The whole PCM is handed over before StartWrite,
        // and StopCompressFile ends the file.
        writer.SetDenoise(false);
        assertTrue(writer.Open(dat.getPath()));
        writer.PutTotalData(pcm);
        writer.StartWrite();
        writer.StopCompressFile();
        return dat;
    }

    private static int u16(byte[] b, int pos) {
        // Reads an unsigned little-endian 16-bit value; for example, bytes 0x80 0x3E give 16000.
        return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
    }

    /** Plays the file to its end and checks that every packet decoded. */
    private static void assertPlaysToEnd(File dat, int lengthMs) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        VoiceManage manage = new VoiceManage();
        // The play event callback counts the latch down, so the wait below ends on auto stop.
        manage.SetPlayEventCallBack(done::countDown);
        // The log is cleared so that only this playback's AudioDataReader lines are checked.
        ShadowLog.clear();
        assertTrue(manage.Open(false, dat.getPath()));
        // The length is in ms; for example, 50 frames of 20 ms give 1000.
        assertEquals(lengthMs, manage.GetFileLength());
        assertTrue(manage.Start());
        // The message names the callback in case the 10 s wait times out.
        assertTrue("PlayingIsAutoStop", done.await(10, TimeUnit.SECONDS));
        String logs = ShadowLog.getLogsForTag("AudioDataReader").toString();
        assertTrue(logs, logs.contains("finish to read audio data"));
        assertFalse(logs, logs.contains("decode audio error"));
    }

    @Test
    public void compressWritesHeaderAndOnePacketPerFrame() throws Exception {
        // A trailing half frame is dropped.
        byte[] dat = Files.readAllBytes(compress(tone(50, 300)).toPath());
        // Byte 1 holds the encode type, bytes 2-3 the rate, byte 5 the 20 ms frame length and
        // bytes 6-7 the packet count. 50 * 640 + 300 bytes give 50 packets.
        assertEquals(EncodeType.ACT_SILK.Value(), dat[1]);
        assertEquals(RATE, u16(dat, 2));
        assertEquals(20, dat[5]);
        assertEquals(50, u16(dat, 6));
        int packets = 0;
        // Packets start after AUDIODATA_HEADER_SIZE. Each is a 2-byte length from 1 to 256
        // followed by that many bytes, and the last must end inside the file.
        for (int pos = PublicConstVar.AUDIODATA_HEADER_SIZE; pos < dat.length; packets++) {
            int len = u16(dat, pos);
            assertTrue(len >= 1 && len <= 256);
            pos += 2 + len;
            assertTrue(pos <= dat.length);
        }
        assertEquals(50, packets);
    }

    @Test
    public void playDecodesToTheEndAndReportsAutoStop() throws Exception {
        assertPlaysToEnd(compress(tone(50, 0)), 1000);
    }

    @Test
    public void openRejectsAFileThatIsNoVoiceFile() throws Exception {
        File dat = compress(tone(5, 0));
        byte[] bytes = Files.readAllBytes(dat.toPath());
        bytes[2] = 0x44;  // sample rate 17476
        Files.write(dat.toPath(), bytes);
        VoiceManage manage = new VoiceManage();
        // With the rate bytes changed, Open rejects the file, and Start then fails with nothing
        // open.
        assertFalse(manage.Open(false, dat.getPath()));
        assertFalse(manage.Start());
    }

    @Test
    public void aLoudToneReadsLouderThanAQuietOne() {
        // The same 440 Hz wave over one 320-sample frame, at amplitudes 3000 and 16000.
        short[] quiet = new short[320], loud = new short[320];
        for (int i = 0; i < 320; i++) {
            quiet[i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            loud[i] = (short) (16000 * Math.sin(2 * Math.PI * 440 * i / RATE));
        }
        assertTrue(PublicConstVar.CalcSoundVolume(loud, 320) > PublicConstVar.CalcSoundVolume(quiet, 320));
    }

    @Test(timeout = 20000)
    public void stopDuringPlaybackReturnsWithoutAutoStop() throws Exception {
        byte[] dat = Files.readAllBytes(compress(tone(50, 0)).toPath());
        // A pipe keeps the reader waiting for more packets, as a long file being played would.
        File fifo = new File(File.createTempFile("voice", ".fifo").getPath());
        assertTrue(fifo.delete());
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        CountDownLatch release = new CountDownLatch(1);
        // The feeder writes the whole file, then holds the pipe open until release, so the reader
        // sees no end of file while Stop waits.
        Thread feeder = new Thread(() -> {
            try (OutputStream out = new FileOutputStream(fifo)) {
                out.write(dat);
                out.flush();
                release.await();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        feeder.start();

        CountDownLatch autoStop = new CountDownLatch(1);
        VoiceManage manage = new VoiceManage();
        manage.SetPlayEventCallBack(autoStop::countDown);
        assertTrue(manage.Open(false, fifo.getPath()));
        assertTrue(manage.Start());
        while (manage.GetVolume() <= 0) Thread.sleep(5);  // packets are being played

        // Stop waits while the reader holds its lock, here until the pipe ends.
        Thread stopper = new Thread(manage::Stop);
        stopper.start();
        while (stopper.getState() != Thread.State.BLOCKED && stopper.isAlive()) Thread.sleep(5);
        // Releasing the feeder closes the pipe, which ends the reader's read, after which Stop
        // returns.
        release.countDown();
        stopper.join(10000);
        assertFalse("Stop returned", stopper.isAlive());
        // Stop must not fire the auto stop callback, and 200 ms leaves time for a late one to
        // show.
        assertFalse(autoStop.await(200, TimeUnit.MILLISECONDS));
        feeder.join();
        fifo.delete();
    }

    @Test(timeout = 30000)
    public void liveRecordingWritesAFileThatPlaysBack() throws Exception {
        byte[] pcm = tone(50, 0);
        int[] fed = {0};
        ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Hands out the tone in reads of at most size bytes, then returns 0 after a short
                // sleep once all of it has been given.
                int n = Math.min(size, pcm.length - fed[0]);
                if (n <= 0) {
                    try {
                        Thread.sleep(5);  // the microphone has nothing more
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                System.arraycopy(pcm, fed[0], buf, offset, n);
                fed[0] += n;
                return n;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> microphone);
        File dat = File.createTempFile("live", ".dat");
        VoiceManage manage = new VoiceManage();
        assertTrue(manage.Open(true, dat.getPath()));
        assertTrue(manage.Start());
        while (manage.GetFileLength() < 1000) Thread.sleep(10);
        // The test waits for a length of 1000 ms before stopping. Since the tone is exactly 50
        // frames, the length stays at 1000 after Stop.
        manage.Stop();
        assertEquals(1000, manage.GetFileLength());
        // The recorded file must then play back to its end with every packet decoded.
        assertPlaysToEnd(dat, 1000);
    }
}
