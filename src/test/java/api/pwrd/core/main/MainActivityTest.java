package api.pwrd.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.VideoView;

import api.pwrd.core.unity.UnityMessenger;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noPlatform() {
        // Done before any build: the first test builds the activity directly, without
        // Launched.launch, and must still see no platform.
        Launched.setSdkType(-1);
        // A new process: the engine has not said yet that it is ready.
        UnityMessenger.MAIN_GAMEOBJECT = null;
    }

    @After
    public void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    private static String playing(MainActivity activity) {
        View video = Launched.splashVideo(activity);
        ShadowVideoView player = shadowOf((VideoView) video);
        // Only a video in the START state counts; otherwise null, which keeps the waiting loop
        // below going.
        return player.getCurrentVideoState() == ShadowVideoView.START ? player.getVideoURIString() : null;
    }

    @Test
    public void launchPlaysTheThreeSplashVideosThenShowsTheGameAndReportsItsLifecycle() throws Exception {
        // Built directly, not with Launched.launch, so the splash is not cut short.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Launched.launcherIntent()).setup();
        MainActivity activity = controller.get();
        Launched.idle();
        String raw = "android.resource://" + activity.getPackageName() + "/raw/";
        assertEquals(raw + "selogo", playing(activity));
        // Calling the completion listener stands for the first video reaching its end.
        shadowOf((VideoView) Launched.splashVideo(activity)).getOnCompletionListener().onCompletion(null);
        // The second video follows the first after a pause of 1.5 s.
        for (int i = 0; i < 100 && !(raw + "wmlogo").equals(playing(activity)); i++) {
            Thread.sleep(50);
            Launched.idle();
        }
        assertEquals(raw + "wmlogo", playing(activity));
        shadowOf((VideoView) Launched.splashVideo(activity)).getOnCompletionListener().onCompletion(null);
        Launched.idle();
        assertEquals(raw + "fjlogo", playing(activity));
        shadowOf((VideoView) Launched.splashVideo(activity)).getOnCompletionListener().onCompletion(null);
        Launched.idle();
        // After the third video the splash view is gone and the engine's view is shown.
        assertNull(Launched.splashVideo(activity));
        assertEquals(View.VISIBLE, activity.getUnityPlayer().getVisibility());

        // Only what follows is expected in the list: pause and stop yield one onPause, restart and
        // resume one onResume, and the memory calls carry their level as given.
        activity.unityIsReady("Main");
        controller.pause().stop();
        controller.restart().resume();
        activity.onLowMemory();
        activity.onTrimMemory(15);
        assertEquals(Arrays.asList("Main.onPause()", "Main.onResume()", "Main.OnLowMemory()", "Main.OnTrimMemory(level:15)"),
                UnityPlayer.messages);
    }

    @Test
    public void gameShowsWhenThePlatformThatTheMetaDataNamesIsMissing() {
        // SDK type 0 names a platform that isn't there; the game is expected to show without any
        // splash.
        MainActivity activity = Launched.launch(0).get();
        assertNull(Launched.splashVideo(activity));
        assertEquals(View.VISIBLE, activity.getUnityPlayer().getVisibility());
    }

    @Test
    public void withoutAPlatformTheSdkCallsDoNothingAndTheQueriesGiveDefaults() {
        MainActivity activity = Launched.launch().get();
        // Each SDK call is made once; with no platform none sends a message, even after the looper
        // runs.
        activity.InitSDK();
        activity.Login();
        activity.PayOrder(1, "o1", "p1", "gems", 6, "desc", "", "", "role");
        activity.submitloginInfo("930909;S1;10;Li;1;1;1000;Town;0");
        activity.Logout();
        Launched.idle();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(activity.initIsSuccess());
        assertEquals(0, activity.GetSdkType());
        assertEquals(0, activity.GetAppID());
        assertEquals("none", activity.getChannelName());
        assertEquals("", activity.GetUserId());
        assertEquals(1, activity.ReadChannelID());
        assertEquals("1.0", activity.GetVersion());
        // The one call that answers: an empty string, plus one SDKLog message naming the event.
        assertEquals("", activity.sendCustomMessage("logo_complete", ""));
        assertEquals(Arrays.asList("Main.SDKLog(收到事件：logo_complete/ 返回：)"), UnityPlayer.messages);
    }

    @Test
    public void keyboardSendsTheTypedTextSelectionAndSubmitToTheField() {
        MainActivity activity = Launched.launch().get();
        // Opens an edit field for the engine object at Canvas/Name holding "Li"; showing it sends
        // nothing back.
        activity.showInputMethod("Canvas/Name", "Li", 1, 2, 2, 0.5f);
        Launched.idle();
        EditText edit = (EditText) activity.getWindow().getDecorView().findFocus();
        assertEquals("Li", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
        assertTrue(UnityPlayer.messages.isEmpty());

        // An input connection is what a soft keyboard talks through, so this stands for typing.
        InputConnection keyboard = edit.onCreateInputConnection(new EditorInfo());
        // Commits at the cursor after "Li", giving "Li Lei", six characters, sent as UpdateText
        // and a collapsed selection 6 6.
        keyboard.commitText(" Lei", 1);
        // A selection from the engine is clamped to the text, 0 to 99 becoming 0 to 6, and sends
        // no message back.
        activity.updateSelection(0, 99);
        Launched.idle();
        assertEquals(0, edit.getSelectionStart());
        assertEquals(6, edit.getSelectionEnd());
        keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Canvas/Name.UpdateText(Li Lei)", "Canvas/Name.UpdateSelectionFromAndroid(6 6)",
                "Canvas/Name.SubmitSoftInputMethod(Li Lei)"), UnityPlayer.messages);

        activity.hideInputMethod();
        Launched.idle();
        // After hideInputMethod typing reports nothing more, so the count stays at 3.
        keyboard.commitText("!", 1);
        assertEquals(3, UnityPlayer.messages.size());
    }

    @Test
    public void deviceQueriesFollowTheBatteryNetworkMemoryAndStorage() {
        MainActivity activity = Launched.launch().get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 35);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Sticky, as the system sends it; it and the connectivity broadcast each yield one
        // DeviceStatusChanged.
        activity.sendStickyBroadcast(battery);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launched.idle();
        assertEquals(Arrays.asList("Main.DeviceStatusChanged()", "Main.DeviceStatusChanged()"), UnityPlayer.messages);
        // Power is level over scale: 35 / 100 = 0.35.
        assertEquals(0.35f, activity.getBatteryPower(), 1e-6);
        assertTrue(activity.isBatteryCharging());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 << 20 is 512 MiB in bytes; getAvailMem gives bytes and getAvailMemory the same in
        // KiB, 512 << 10.
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(512L << 20, activity.getAvailMem());
        assertEquals(512 << 10, activity.getAvailMemory());
        // 1000 blocks in total, 300 free, 250 available: free disk space is expected from the
        // available count, not the free one, times the block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, activity.getFreeDiskSpace());
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, activity.getTotalDiskSpace());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-65);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // An RSSI of -65 dBm is expected as signal level 3.
        assertEquals(3, activity.getWifiSignalStrength());
        assertFalse(activity.isSimulator());
    }

    @Test
    public void restartAppStartsTheLauncherInANewTaskAndEndsThisProcess() {
        MainActivity activity = Launched.launch().get();
        // Restarting is expected to start the launcher afresh, finish this activity and kill its
        // own process, which ShadowProcess records.
        activity.restartApp();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Only these two flags are compared; any others are masked off.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void downloadApkAndInstallQueuesTheUpdateIntoDownloads() throws Exception {
        byte[] apk = "new version".getBytes("UTF-8");
        // Port 0 lets the system pick a free port on loopback; the handler serves the bytes for
        // /ff.apk.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ff.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            MainActivity activity = Launched.launch().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ff.apk";
            activity.downloadApkAndInstall(url);
            // The download's id is kept in the preferences AppUpdateManager under reference; -1
            // stands for none stored.
            long reference = activity.getSharedPreferences("AppUpdateManager", Context.MODE_PRIVATE).getLong("reference", -1);
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(reference));
            assertEquals(url, request.getUri().toString());
            assertEquals("application/vnd.android.package-archive", request.getMimeType());
            // The destination is a file URI; its path is compared with the public Downloads
            // folder.
            File to = new File(request.getDestination().getPath());
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "com.tortatix.ff.apk"), to);
            // As the download service: the file lands where the request says.
            to.getParentFile().mkdirs();
            // The fetch uses the URL the request names, so the check below compares what the
            // server sent.
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, to.toPath());
            }
            assertNotNull(to);
            assertTrue(Arrays.equals(apk, Files.readAllBytes(to.toPath())));
        } finally {
            // Stops at once, with no grace period, even when an assertion failed.
            server.stop(0);
        }
    }
}
