/*
 * Checks what the movie texture Facade reports to Unity. After SetListener and BindTexture, a load
 * at an absolute path is reported once the main looper has run, as a JSON object sent to the
 * listener object and method; Stop then sends a completion report. The ShadowMediaPlayer media
 * info registered for the path decides whether the file loads or fails to prepare.
 * UnityPlayer.messages is cleared first so that index 0 holds the load report.
 */
package com.dorreza.movietexture;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    @Test
    public void loadThenStopReportsToUnity() throws Exception {
        // 64 zero bytes make the file exist and be non-empty. Its length as media comes from the
        // registered MediaInfo, not from its contents.
        File video = File.createTempFile("movie", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The device's media player knows this file as a one-second video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        UnityPlayer.messages.clear();

        Facade facade = new Facade();
        facade.SetListener("Movie", "OnMovie");
        facade.BindTexture(7);
        facade.LoadAsyncAtAbsolutePath(7, video.getPath());
        // Idling the main looper lets the prepare finish and the load report be sent.
        ShadowLooper.idleMainLooper();

        String load = UnityPlayer.messages.get(0);
        assertTrue(load, load.startsWith("Movie.OnMovie("));
        // Strips "Movie.OnMovie(" and the closing ")" to leave the JSON text.
        JSONObject json = new JSONObject(load.substring("Movie.OnMovie(".length(), load.length() - 1));
        // A successful load reports MethodIDType 0 with texture id 7 and Result 0.
        assertTrue(json.getInt("MethodIDType") == 0 && json.getInt("NativeTextureID") == 7
                && json.getInt("Result") == 0);

        facade.Stop(7);
        // The stop report is the last message in the list.
        String done = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        JSONObject stop = new JSONObject(done.substring("Movie.OnMovie(".length(), done.length() - 1));
        // The stop is reported as MethodIDType 1 with CompletedType 1.
        assertTrue(stop.getInt("MethodIDType") == 1 && stop.getInt("CompletedType") == 1);
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        UnityPlayer.messages.clear();
        Facade facade = new Facade();
        facade.SetListener("Movie", "OnMovie");
        facade.BindTexture(3);
        // With no file at the path, the load reports a non-zero Result.
        facade.LoadAsyncAtAbsolutePath(3, "/no/such/movie.mp4");
        ShadowLooper.idleMainLooper();
        String load = UnityPlayer.messages.get(0);
        JSONObject json = new JSONObject(load.substring("Movie.OnMovie(".length(), load.length() - 1));
        assertTrue(json.toString(), json.getInt("Result") != 0);
    }

    @Test
    public void videoTheDeviceCannotPrepareReportsFailure() throws Exception {
        File video = File.createTempFile("movie", ".mp4");
        // The device's media player takes the file but fails while preparing it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, -1));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the player Facade creates, so the test can
        // raise that player's error.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        UnityPlayer.messages.clear();

        Facade facade = new Facade();
        facade.SetListener("Movie", "OnMovie");
        facade.BindTexture(5);
        facade.LoadAsyncAtAbsolutePath(5, video.getPath());
        // The error is raised before the looper runs, and the load report then carries texture id
        // 5 and Result 2.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        ShadowLooper.idleMainLooper();

        String load = UnityPlayer.messages.get(0);
        JSONObject json = new JSONObject(load.substring("Movie.OnMovie(".length(), load.length() - 1));
        assertTrue(json.toString(), json.getInt("NativeTextureID") == 5 && json.getInt("Result") == 2);
    }
}
