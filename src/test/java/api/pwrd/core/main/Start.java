package api.pwrd.core.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import api.pwrd.core.unity.UnityMessenger;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.vending.billing.PlayBillingStore;
import com.igaworks.displayad.common.AdManager;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.rallara.gameplatform.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import com.zenviro.arcvoice.PttPeer;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.net.ControlRxTx;

import stubs.server.ads.AdServer;
import stubs.server.community.CommunityServer;
import stubs.server.platform.PlatformServer;
import stubs.server.pluslock.PlusLockServer;

/**
 * The program's start: launches MainActivity as Android launches the manifest's launcher and plays
 * the Unity engine with a file of calls, one a line:
 * <pre>
 *   Method arg...               a method of the activity, as AndroidJavaObject.Call
 *   pkg.Class.Method arg...     a static method, as AndroidJavaClass.CallStatic
 *   name.Method arg...          a method of an object that "@new name pkg.Class arg..." made, as
 *                               new AndroidJavaObject(class, args) and its Call
 * </pre>
 * The system property "calls" names the files, separated by commas (by default calls/host.txt,
 * calls/voice.txt, calls/platform.txt, calls/community.txt, calls/platform-example.txt,
 * calls/ads.txt, calls/adpopcorn.txt, calls/voice-example.txt and calls/kakao.txt); each is
 * played in an app launched anew, as freshly installed (no preferences, no permission granted at run time).
 * Arguments are split at spaces ("..." holds spaces, "" is empty) and converted to the parameter
 * types of the overload with that many parameters; currentActivity is the activity. In an
 * argument, {files} is the app's files folder, {calls} the calls file's folder, {http} that folder
 * served over HTTP, {now+N} the clock in ms (plus N), {result} what the last call returned, {sent}
 * the last word of what the platform server last sent to a phone or e-mail (a check code, an
 * account name), and {Method} or {Method|i} the argument (or its i-th |-field) of the last message
 * to Unity with that method. Lines starting with # are comments. "@meta NAME value" sets the
 * manifest meta-data that the app of this file is built with (e.g. SDK_TYPE; true/false, numbers
 * and text as the manifest's values); "@launch pkg.Activity" starts the app of this file with that
 * activity of the manifest in place of its launcher (an example's screen). The other lines
 * starting with @ are what the device and its
 * user do: "@wait ms", "@await Method" (until a message to Unity with that method has come since
 * the line before, at most 20 s), "@pause", "@resume" (the app to the background and back),
 * "@type text" and "@done" (the keyboard, on the focused field of the front window that takes
 * keys), "@click view" (a tap on a shown view of the shown windows, front to back, but for those
 * of activities hidden by one started over them: by its id's
 * name, as Type#n the n-th of that android.widget type, or by the text it shows or a field's hint;
 * a field takes the focus, a label clicks the clickable view or list row holding it), "@back"
 * (Back on the front window that takes keys), "@scroll list" (a swipe up on a shown list, found as
 * by @click: a finger from its bottom edge to its top), "@swipe view left|right|up|down" (a finger
 * from the view's centre to that edge of its window), "@grant" / "@deny" (the answer to the
 * system's permission request), "@grant permission..." (manifest permissions granted in the settings),
 * "@battery percent [charging]", "@network" (a connectivity change), "@screen off" (or on: the
 * system's broadcast), "@set name value" (a setting
 * of the stand-ins, e.g. the Google player signed in on the device, or "phone.number" of the SIM;
 * it holds until the file ends; before the file's first call, it is set before the app starts),
 * "@role kakaoId nickname role level sword server" (another Kakao user's game reports a role to the
 * game server), "@reward type invites reward name" (the game server's invitation activity of that
 * type gives the reward at that number of invitations) and "@product sku price" (the Play and Naver stores list a product
 * of the app; they pay nothing). The activities and services the app starts are launched over it,
 * a screen started for a result from an IntentSender returns its result when it finishes, and the
 * videos of the shown windows are prepared and play to their ends.
 *
 * The replacement servers (game platform, community, push-to-talk, display ads on their shipped
 * campaigns, PlusLock where the manifest's pluslock_server_url points) start first. Every message to Unity is printed by the Unity stand-in as
 * "unity> Object.Method(arg)"; each call is echoed as "> ...", a returned value as "= ...", and
 * what Android does meanwhile (splash videos, alarms and notifications, toasts, downloads,
 * activities) as "android> ...". The microphone plays a file and the speaker takes as long as the
 * sound written, both in real time; the media player knows a video file's length. Between lines
 * the main looper runs and the clock goes on until things settle. A line that fails is marked
 * "! ..." and fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Speaker.class)
public class Start {
    /**
     * Every step sleeps this much real time and advances the main looper by the same, so
     * background threads and posted work keep pace; drag also spaces its moves by it.
     */
    private static final int STEP_MS = 20;
    /**
     * settle stops after 15 steps in a row with nothing done, about 300 ms of quiet.
     */
    private static final int QUIET_STEPS = 15;
    /**
     * Caps a settle at 500 steps, about 10 s plus the time spent acting.
     */
    private static final int MAX_SETTLE_STEPS = 500;
    /** The permissions of protection level normal that the manifest asks for: Android grants them at install. */
    private static final List<String> NORMAL_PERMISSIONS = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);

    /**
     * Keys are the view's identity hash plus its URI, so each video view plays each URI once and a
     * new view or URI counts afresh.
     */
    private final Set<String> videosPlayed = new HashSet<>();
    private final Set<String> videosPrepared = new HashSet<>();
    /** The services the app started, by class, while they run. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Notifications already printed, so each prints once; one gone from the active list means
     * notifications were cleared.
     */
    private final Set<Notification> notificationsShown = new HashSet<>();
    /**
     * Download ids already fetched, so each request is fetched once.
     */
    private final Set<Long> downloadsDone = new HashSet<>();
    /**
     * How many of the app's shown toasts have been printed, an index into Robolectric's list of
     * them.
     */
    private int toastsShown;
    /**
     * The launched activity's controller; replaced when the app starts its own activity class
     * again.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The calls file's folder, read by substitute, the HTTP handler and each new Microphone, so
     * play sets it before anything else.
     */
    private File folder;
    private String http;
    private int lastCallStart;
    /**
     * Counted instead of thrown, so every line of every file runs; run asserts the total is zero
     * at the end.
     */
    private int failures;
    private Bundle manifestMeta;
    private PlayBillingStore store;
    private PlatformServer platform;
    /** The activities the app started over MainActivity, the front one last. */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Compared by identity, so a request object Robolectric still reports as the last one is
     * answered only once.
     */
    private final Set<ShadowActivity.IntentSenderRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<String> settings = new ArrayList<>();
    /**
     * Permissions granted during the file, revoked before the next so it starts freshly installed.
     */
    private final Set<String> granted = new HashSet<>();
    /** The objects that @new lines made, by name, as the engine keeps its AndroidJavaObjects. */
    private final Map<String, Object> objects = new HashMap<>();
    /** What the last call returned, for {result}. */
    private String result = "";

    /** An activity the app started, and where its result goes (if it was asked for by an IntentSender). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity resultTo;
        /**
         * -1 when no result was asked for, matching resultTo null.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity resultTo, int requestCode) {
            this.controller = controller;
            this.resultTo = resultTo;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void run() throws Exception {
        // The servers start before any app so the app finds them from its first request.
        platform = PlatformServer.start();
        CommunityServer community = CommunityServer.start(0, new File(CommunityServer.DEFAULT_FOLDER));
        // Points the community client at the local server through the property
        // Requests.SERVER_SETTING names.
        System.setProperty(Requests.SERVER_SETTING, community.getUrl());
        AdServer ads = AdServer.start(new File(AdServer.DEFAULT_FOLDER));
        System.setProperty(AdManager.SERVER_PROPERTY, ads.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // PlusLock where the app looks for it: the port of the manifest's pluslock_server_url.
        PlusLockServer plusLock = PlusLockServer.start(Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("pluslock_server_url")).getPort());
        // The device's Play store: the app binds its billing service.
        store = new PlayBillingStore(app);
        // Any bind with the billing action to the store package gets the local store as the
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE), PlayBillingStore.COMPONENT, store);
        // The push-to-talk service behind the voice cloud: the JVM's one (it outlives the start).
        PttPeer.server();
        // Started before any file so {http} has a port; it serves whichever folder the current
        // file sets.
        HttpServer files = serveFolder();
        // Robolectric asks for the source at every read: one microphone stream per recording.
        Map<AudioRecord, Microphone> microphones = Collections.synchronizedMap(new WeakHashMap<>());
        // One Microphone per recording, made on its first read; weak keys let finished recordings
        // go, and the map is synchronized so lookups from several threads don't clash.
        ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, r -> new Microphone(r.getSampleRate())));
        // Media players learn a video's length from its file through video.
        ShadowMediaPlayer.setMediaInfoProvider(Start::video);
        try {
            // The property is split at commas without trimming, so no spaces go between names;
            // files play in the order given.
            for (String calls : System.getProperty("calls", "calls/host.txt,calls/voice.txt,calls/platform.txt,calls/community.txt,calls/platform-example.txt,calls/ads.txt,calls/adpopcorn.txt,calls/voice-example.txt,calls/kakao.txt").split(",")) {
                play(new File(calls));
            }
            // Checked only after all files, so one failing line doesn't hide later failures.
            assertEquals("lines that failed", 0, failures);
        } finally {
            // The finally releases the process-wide clients and stops every server even when a
            // file throws, so later tests find nothing running and no property set.
            if (VoiceManager.INSTANCE.isInitialized()) {
                VoiceManager.INSTANCE.unregister(false);
            }
            ControlRxTx.getInstance().stopRunning();
            ShadowAudioRecord.clearSource();
            files.stop(0);
            System.clearProperty(Requests.SERVER_SETTING);
            System.clearProperty(AdManager.SERVER_PROPERTY);
            ads.stop();
            plusLock.stop();
            community.stop();
            platform.stop();
        }
    }

    /** Launches the app built with the file's @meta lines and plays the file's calls. */
    private void play(File calls) throws Exception {
        System.out.println("start> " + calls);
        folder = calls.getAbsoluteFile().getParentFile();
        List<String> lines = Files.readAllLines(calls.toPath());
        Context app = RuntimeEnvironment.getApplication();
        // The live bundle the activity reads when it is built, so changing it here changes the
        // manifest's meta-data for this file.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Taken once, on the first file, before any @meta line has changed the bundle.
        if (manifestMeta == null) {
            manifestMeta = new Bundle(meta);
        }
        // Restoring the original keeps one file's @meta lines out of the next.
        meta.clear();
        meta.putAll(manifestMeta);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The @set lines before the first call: settings the app already finds at launch.
        int first = 0;
        // Scans the leading blank, comment, @meta, @launch and @set lines (the trailing ? lets an
        // empty line match), stopping at the first other line. E.g. "# x", "@set a b", "Login"
        // gives first 2, with the @set applied before launch and not again later.
        for (String line; first < lines.size() && (line = lines.get(first).trim()).matches("(#.*|@meta .*|@launch .*|@set .*)?"); first++) {
            if (line.startsWith("@set ")) {
                System.out.println("> " + line);
                device(line);
            }
        }
        // @launch and @meta lines count anywhere in the file, but only unindented, since these
        // lines are not trimmed.
        for (String line : lines) {
            if (line.startsWith("@launch ")) {
                // The app started with that activity, as the launcher starts the manifest's launcher.
                launcher = new Intent(launcher).setClassName(app, split(line).get(1));
                // The result is unused; the call throws NameNotFoundException, ending the run,
                // when the manifest has no such activity.
                app.getPackageManager().getActivityInfo(launcher.getComponent(), 0);
            } else if (line.startsWith("@meta ")) {
                List<String> words = split(line);
                // The value's form picks its type: "3" and "-3" are ints, "0.5", ".5" and "-1.25"
                // floats, true and false booleans, anything else text, so "1." stays a string.
                String value = words.get(2);
                if (value.equals("true") || value.equals("false")) {
                    meta.putBoolean(words.get(1), Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d+")) {
                    meta.putInt(words.get(1), Integer.parseInt(value));
                } else if (value.matches("-?\\d*\\.\\d+")) {
                    meta.putFloat(words.get(1), Float.parseFloat(value));
                } else {
                    meta.putString(words.get(1), value);
                }
            }
        }
        // As freshly installed: no preferences kept; of the permissions, only those granted at install.
        String[] kept = new File(app.getDataDir(), "shared_prefs").list();
        for (String file : kept == null ? new String[0] : kept) {
            // Each preferences file is cleared by its name without ".xml"; commit writes at once,
            // before the launch reads them.
            app.getSharedPreferences(file.replaceFirst("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Revokes what the previous file granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(granted.toArray(new String[0]));
        granted.clear();
        // Copied into an ArrayList because retainAll can't remove from the fixed-size or empty
        // list declaredPermissions returns.
        List<String> normal = new ArrayList<>(declaredPermissions());
        // Only normal permissions the manifest also declares are granted.
        normal.retainAll(NORMAL_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(normal.toArray(new String[0]));
        // A new process: the engine has yet to say that it is ready.
        UnityMessenger.MAIN_GAMEOBJECT = null;
        launch(launcher);
        // Each file starts at 80 %, not charging.
        battery(80, false);
        // After launch, since it reaches the ActivityManager through the launched activity.
        deviceFigures();
        // Lets the start-up, splash included, finish before the first line.
        settle(MAX_SETTLE_STEPS);
        for (String line : lines.subList(first, lines.size())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("@meta ") || line.startsWith("@launch ")) {
                continue;
            }
            // Substituted before echoing, so the output shows the actual values.
            line = substitute(line);
            System.out.println("> " + line);
            // @await keeps the previous start, so it finds what the line before it caused: after
            // "Login", "@await OnLogin" looks at all messages since Login began, and two awaits in
            // a row look back to the same point.
            if (!line.startsWith("@await")) {
                lastCallStart = UnityPlayer.messages.size();
            }
            if (line.startsWith("@")) {
                device(line);
            } else {
                call(line);
            }
            // Every line is followed by a settle, so what it set off has run before the next line.
            settle(MAX_SETTLE_STEPS);
        }
        // Teardown in order: started screens, services, then the launched activity, and a settle
        // for what they post while closing.
        closeScreens();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        controller.pause().stop().destroy();
        settle(MAX_SETTLE_STEPS);
        // The next app is a new process: the voice client (one per process) is let go.
        if (VoiceManager.INSTANCE.isInitialized()) {
            VoiceManager.INSTANCE.unregister(false);
        }
        // Clearing the properties before sim() leaves the SIM with no number for the next file.
        for (String name : settings) {
            System.clearProperty(name);
        }
        settings.clear();
        sim();
        // @new names don't carry over to the next file.
        objects.clear();
    }

    private void launch(Intent intent) {
        System.out.println("android> launch " + intent.getComponent().getClassName());
        // setup runs create, start and resume and shows the window; the settle then runs the
        // start-up it posts.
        controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        settle(MAX_SETTLE_STEPS);
    }

    /** Whether the splash videos have begun and are still on (a platform begins them after its init). */
    private boolean splashPlaying() {
        View video = activity().getWindow().getDecorView().findViewWithTag("videoview");
        // A video view with a URI keeps settle from counting quiet steps, so a splash holds settle
        // until it ends or the step cap is reached.
        return video instanceof VideoView && shadowOf((VideoView) video).getVideoURIString() != null;
    }

    /** The activity in front: the last one the app started that is still on, else MainActivity. */
    private Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Finishing screens are skipped, since they are removed only when android() next
            // closes them.
            if (!screens.get(i).controller.get().isFinishing()) {
                return screens.get(i).controller.get();
            }
        }
        return activity();
    }

    /** The activity class the intent names, if it is one of this app's classes; else null. */
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException | NullPointerException e) {
            // Covers an intent without a component (NullPointerException), a class not on this
            // classpath and a class that isn't an activity; such intents are not opened.
            return null;
        }
    }

    /** Launches an activity the app started, if it is one of this app's classes. */
    private void open(Intent intent) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            return;
        }
        Activity resultTo = null;
        int requestCode = -1;
        List<Activity> requesters = new ArrayList<>();
        requesters.add(activity());
        for (Screen screen : screens) {
            requesters.add(screen.controller.get());
        }
        // Every requester's new IntentSenderRequest is marked answered, and the last one found,
        // the front-most, becomes where this screen's result goes.
        for (Activity requester : requesters) {
            ShadowActivity.IntentSenderRequest request = shadowOf(requester).getLastIntentSenderRequest();
            if (request != null && answered.add(request)) {
                resultTo = requester;
                requestCode = request.requestCode;
            }
        }
        // Built and set up over the others; it joins the end of screens, so it is the front one.
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), resultTo, requestCode));
    }

    /** Closes the started activities that finished, handing on their results. */
    private boolean closeFinished() {
        boolean acted = false;
        // Walks from the front back, so removing by index leaves the indices still to visit
        // unchanged.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity shown = screen.controller.get();
            if (!shown.isFinishing()) {
                continue;
            }
            screens.remove(i);
            System.out.println("android> " + shown.getClass().getSimpleName() + " closed");
            screen.controller.pause().stop().destroy();
            if (screen.resultTo != null) {
                // The result code and intent the screen set go to the requester under its request
                // code.
                shadowOf(screen.resultTo).callOnActivityResult(screen.requestCode,
                        shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
            }
            acted = true;
        }
        // True when a screen closed, which counts as activity for settle.
        return acted;
    }

    private void closeScreens() {
        for (Screen screen : screens) {
            // Screens already destroyed have nothing left to close.
            if (!screen.controller.get().isDestroyed()) {
                screen.controller.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** The calls file's folder over HTTP on loopback, for {http}. */
    private HttpServer serveFolder() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path is taken relative to the current calls folder: /voice.pcm is
            // folder/voice.pcm.
            File file = new File(folder, exchange.getRequestURI().getPath());
            // A file whose canonical path falls outside the folder is answered 404 like a missing
            // one.
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            // Length -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        http = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /**
     * Group 1 is the name, group 2 the N of {name+N}, group 3 the i of {name|i}, as in {now+5000}
     * or {OnLogin|1}.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)(?:\\+(\\d+)|\\|(\\d+))?\\}");

    private String substitute(String line) {
        Matcher m = PLACEHOLDER.matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            if (name.equals("files")) {
                value = activity().getFilesDir().getPath();
            } else if (name.equals("calls")) {
                value = folder.getPath();
            } else if (name.equals("http")) {
                value = http;
            } else if (name.equals("result")) {
                value = result;
            } else if (name.equals("sent")) {
                String sent = platform.portal().lastMessage();
                // The last word after the last space: "your code is 4821" gives "4821"; a message
                // without a space is given whole, none at all gives "".
                value = sent == null ? "" : sent.substring(sent.lastIndexOf(' ') + 1);
            } else if (name.equals("now")) {
                // Only now uses +N; message arguments use |i, and the other names ignore both.
                value = String.valueOf(System.currentTimeMillis() + (m.group(2) == null ? 0 : Long.parseLong(m.group(2))));
            } else {
                value = lastMessageArgument(name);
                if (m.group(3) != null) {
                    String[] fields = value.split("\\|");
                    int i = Integer.parseInt(m.group(3));
                    // E.g. a last message Main.OnLogin(u1|tok|0) makes {OnLogin|1} "tok"; an index
                    // past the fields gives "".
                    value = i < fields.length ? fields[i] : "";
                }
            }
            // quoteReplacement keeps $ and \ in a value literal instead of being read as group
            // references.
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String lastMessageArgument(String method) {
        synchronized (UnityPlayer.messages) {
            // Newest first, so the latest message with that method wins; none gives "".
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String message = UnityPlayer.messages.get(i);
                int open = message.indexOf('(');
                // The part before the first "(" must end in "." plus the method, so
                // Canvas/Name.UpdateText(Li Lei) matches UpdateText and yields "Li Lei".
                if (message.substring(0, open).endsWith("." + method)) {
                    return message.substring(open + 1, message.length() - 1);
                }
            }
        }
        return "";
    }

    /** Whether a message with that method came after the first ones. */
    private static boolean messageSince(String method, int since) {
        synchronized (UnityPlayer.messages) {
            // Starts at index since, the count taken when the last line began, so older messages
            // don't count.
            for (int i = since; i < UnityPlayer.messages.size(); i++) {
                if (UnityPlayer.messages.get(i).contains("." + method + "(")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity the app was launched with (MainActivity unless the file says @launch). */
    private Activity activity() {
        return controller.get();
    }

    /** Invokes the line as Unity does, on the activity or on a class. */
    private void call(String line) throws Exception {
        List<String> words = split(line);
        String name = words.remove(0);
        Object target = activity();
        Class<?> type = target.getClass();
        // Before the last dot is either an @new name, making this an instance call on that object,
        // or a class name for a static call; no dot calls the activity. An unknown class throws
        // ClassNotFoundException out of the run instead of marking the line.
        int dot = name.lastIndexOf('.');
        if (dot > 0 && objects.containsKey(name.substring(0, dot))) {
            target = objects.get(name.substring(0, dot));
            type = target.getClass();
            name = name.substring(dot + 1);
        } else if (dot > 0) {
            target = null;
            type = Class.forName(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        // Only public methods, inherited ones included; a static call matches only static methods
        // and the others only instance ones. The first overload whose arity and conversions fit is
        // called, and as getMethods has no fixed order, two fitting overloads (int and String for
        // "5") may be picked either way.
        for (Method method : type.getMethods()) {
            Object[] args = method.getName().equals(name) && (target == null) == Modifier.isStatic(method.getModifiers())
                    ? arguments(method, words) : null;
            if (args == null) {
                continue;
            }
            try {
                Object returned = method.invoke(target, args);
                if (method.getReturnType() != void.class) {
                    // Only a non-void return replaces {result}; null becomes "null".
                    result = String.valueOf(returned);
                    System.out.println("= " + result);
                }
            } catch (InvocationTargetException e) {
                // An exception from the method marks the line failed with its cause; the run goes
                // on.
                failed("" + e.getCause());
            }
            return;
        }
        failed("no method " + name + " with " + words.size() + " arguments of these values");
    }

    /** Makes an object as new AndroidJavaObject(class, args...) does; null if that fails. */
    private Object make(String className, List<String> words) throws Exception {
        for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
            // Same conversions as for methods; the first public constructor that fits is used, and
            // null makes @new store nothing.
            Object[] args = arguments(constructor, words);
            if (args == null) {
                continue;
            }
            try {
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                failed("" + e.getCause());
                return null;
            }
        }
        failed("no constructor of " + className + " with " + words.size() + " arguments of these values");
        return null;
    }

    /** The words as the arguments of the method or constructor, or null where they don't fit its parameters. */
    private Object[] arguments(Executable executable, List<String> words) {
        if (executable.getParameterCount() != words.size()) {
            return null;
        }
        try {
            return convert(executable.getParameterTypes(), words);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // A quoted run with its quotes dropped, or a run without spaces: the line Login "Li Lei"
        // "" gives Login, Li Lei and an empty word.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    private Object[] convert(Class<?>[] types, List<String> words) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String word = words.get(i);
            Class<?> t = types[i];
            // currentActivity becomes the activity only where the parameter can hold it; for a
            // String parameter it stays the literal word.
            if (word.equals("currentActivity") && t.isInstance(activity())) {
                args[i] = activity();
            } else if (t == String.class) {
                args[i] = word;
            } else if (t == int.class || t == Integer.class) {
                args[i] = Integer.parseInt(word);
            } else if (t == long.class || t == Long.class) {
                args[i] = Long.parseLong(word);
            } else if (t == float.class || t == Float.class) {
                args[i] = Float.parseFloat(word);
            } else if (t == double.class || t == Double.class) {
                args[i] = Double.parseDouble(word);
            } else if (t == boolean.class || t == Boolean.class) {
                // Only lower-case true and false fit, since parseBoolean would read any other word
                // as false.
                if (!word.equals("true") && !word.equals("false")) {
                    throw new IllegalArgumentException(word);
                }
                args[i] = Boolean.parseBoolean(word);
            } else {
                // Arrays and other object types never fit, so overloads taking them are never
                // chosen.
                throw new IllegalArgumentException(t.getName());
            }
        }
        return args;
    }

    private void failed(String what) {
        System.out.println("! " + what);
        failures++;
    }

    /** What the device and its user do. */
    private void device(String line) throws Exception {
        // Drops the @ and splits as call lines are: words[0] is the action, arg its first argument
        // or "".
        List<String> words = split(line.substring(1));
        String what = words.get(0);
        String arg = words.size() > 1 ? words.get(1) : "";
        switch (what) {
            case "wait":
                // ms / 20 steps: "@wait 1000" runs 50, "@wait 30" one, anything under 20 none.
                for (int i = Integer.parseInt(arg) / STEP_MS; i > 0; i--) {
                    step();
                }
                break;
            case "await": {
                // At most 1000 steps, 20 s of app time; running out is not marked as a failure,
                // and the next line goes on.
                for (int i = 0; i < 20000 / STEP_MS && !messageSince(arg, lastCallStart); i++) {
                    step();
                }
                break;
            }
            case "pause":
                // Only the launched activity's lifecycle moves; started screens stay as they are.
                controller.pause().stop();
                break;
            case "resume":
                controller.restart().resume();
                break;
            case "type":
            case "done": {
                View window = focusedWindow();
                View focus = window == null ? null : window.findFocus();
                // Typing goes through the focused view's input connection; a missing window, focus
                // or connection marks the line failed.
                InputConnection keyboard = focus == null ? null : focus.onCreateInputConnection(new EditorInfo());
                if (keyboard == null) {
                    failed("nothing takes typing");
                } else if (what.equals("type")) {
                    keyboard.commitText(arg, 1);
                } else {
                    keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
                }
                break;
            }
            case "click":
            case "swipe": {
                View view = shownView(arg);
                if (view == null) {
                    failed("no view " + arg);
                } else if (what.equals("click")) {
                    tap(view);
                } else if (!swipe(view, words.size() > 2 ? words.get(2) : "")) {
                    failed("no direction " + words.subList(2, words.size()));
                }
                break;
            }
            case "scroll": {
                View list = shownView(arg);
                if (!(list instanceof AbsListView)) {
                    failed("no list " + arg);
                } else {
                    // A finger from the list's bottom edge to its top.
                    int[] at = new int[2];
                    // Coordinates are in the list's window, as drag sends to the root; x stays at
                    // the list's centre.
                    list.getLocationInWindow(at);
                    float x = at[0] + list.getWidth() / 2f;
                    // From the bottom row of pixels to the top: a list at y 100 and 400 high goes
                    // from 499 to 100.
                    drag(list.getRootView(), x, at[1] + list.getHeight() - 1, x, at[1]);
                }
                break;
            }
            case "back": {
                View window = focusedWindow();
                if (window == null) {
                    failed("no window takes keys");
                    break;
                }
                // A press and release, as a hardware Back key sends, to the front window that
                // takes keys, a dialog included.
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "battery":
                // The percent is the first argument; charging if that word appears anywhere in the
                // line.
                battery(Integer.parseInt(words.get(1)), words.contains("charging"));
                break;
            case "network":
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "screen":
                // Any argument other than off sends screen on.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(arg.equals("off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
                break;
            case "grant":
            case "deny": {
                if (what.equals("grant") && words.size() > 1) {
                    // As the user does in the settings: permissions the manifest asks for.
                    List<String> asked = words.subList(1, words.size());
                    // Only permissions the manifest declares can be granted in the settings;
                    // otherwise the line fails and nothing is granted.
                    if (!declaredPermissions().containsAll(asked)) {
                        failed("the manifest asks for " + declaredPermissions() + ", not all of " + asked);
                        break;
                    }
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.toArray(new String[0]));
                    // Recorded so the next file starts without them.
                    granted.addAll(asked);
                    System.out.println("android> grant " + String.join(", ", asked));
                    break;
                }
                Activity asking = front();
                // The front activity's last request; every permission in it gets the same answer.
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                if (request == null) {
                    failed("no permission request");
                    break;
                }
                String[] permissions = request.requestedPermissions;
                int[] results = new int[permissions.length];
                Arrays.fill(results, what.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (what.equals("grant")) {
                    // Granted in the app's state too, so permission checks after the callback
                    // agree with the answer.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                    granted.addAll(Arrays.asList(permissions));
                }
                System.out.println("android> " + what + " " + String.join(", ", permissions));
                // Delivered straight to the activity's callback with the request's own code.
                asking.onRequestPermissionsResult(request.requestCode, permissions, results);
                break;
            }
            case "set":
                // A missing value sets the empty string.
                System.setProperty(arg, words.size() > 2 ? words.get(2) : "");
                settings.add(arg);
                // Applied at once, so "@set phone.number ..." changes the SIM mid-file.
                sim();
                break;
            case "new": {
                // "@new name pkg.Class args": arg names the object, words[2] is the class, the
                // rest the constructor's arguments.
                Object made = make(words.get(2), words.subList(3, words.size()));
                if (made != null) {
                    objects.put(arg, made);
                }
                break;
            }
            case "role": {
                // Another Kakao user's game reports a role, as FlKakaoReportRoleInfo does.
                JSONObject data = new JSONObject().put("KakaoNickName", words.get(2)).put("gameRoleName", words.get(3))
                        .put("level", words.get(4)).put("sword", words.get(5)).put("server", words.get(6));
                // Needs six words after @role; the report reaches the game server's handler as
                // another user's client would send it, under this app's game id.
                platform.gameServer().handle("/role/report", new JSONObject().put("gameId", gameId())
                        .put("kakaoId", arg).put("data", data.toString()));
                break;
            }
            // The words are type, invitation count, reward and name; the last argument is left
            // empty.
            case "reward": {
                // The game's invitation activity gives a reward at a number of invitations, as its operator sets it.
                platform.gameServer().addInviteReward(gameId(), arg,
                        Integer.parseInt(words.get(2)), words.get(3), words.get(4), "");
                break;
            }
            case "product":
                store.addProduct(arg, words.get(2));
                NIAPActivity.addProduct(arg, words.get(2));
                break;
            default:
                // An unknown action marks the line failed instead of stopping the file.
                failed("no such device action: " + what);
        }
    }

    /** The app's game id on the game server, from the manifest. */
    private String gameId() throws Exception {
        // get and String.valueOf accept the id whether the manifest gives it as a number or as
        // text; a missing id gives "null".
        return String.valueOf(activity().getPackageManager().getApplicationInfo(activity().getPackageName(),
                PackageManager.GET_META_DATA).metaData.get("FLGAMESDK_APP_ID"));
    }

    /** The device's storage and free memory: this machine's. */
    private void deviceFigures() {
        File disk = new File(".").getAbsoluteFile();
        // The working directory's disk gives total, free and usable space, in ShadowStatFs blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks(disk.getTotalSpace()),
                blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        try {
            for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
                if (line.startsWith("MemAvailable:")) {
                    // A line such as "MemAvailable: 8123456 kB" has every non-digit stripped, and
                    // the kB become bytes: 8123456 × 1024.
                    memory.availMem = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (IOException e) {
            // Without a readable /proc/meminfo the activity manager keeps its own figures.
            return;
        }
        shadowOf((ActivityManager) activity().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static int blocks(long bytes) {
        // Capped at Integer.MAX_VALUE so a very large disk doesn't overflow the int.
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static void battery(int percent, boolean charging) {
        Intent status = new Intent(Intent.ACTION_BATTERY_CHANGED);
        status.putExtra(BatteryManager.EXTRA_LEVEL, percent);
        // Scale 100 makes the level the percent.
        status.putExtra(BatteryManager.EXTRA_SCALE, 100);
        status.putExtra(BatteryManager.EXTRA_STATUS, charging
                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Sticky, so receivers registered later still get the latest status.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(status);
    }

    /**
     * The windows shown (activities, dialogs, popups), the front one first, but for those of the
     * activities that an activity started over them hides (one neither floating nor translucent).
     */
    private List<View> windows() {
        Set<Activity> hidden = new HashSet<>();
        Set<View> hiddenWindows = new HashSet<>();
        boolean covered = false;
        // Walks from the front screen down to the launched activity (i = -1); behind the first one
        // that is neither floating nor translucent all are hidden, and finishing ones always are.
        // E.g. screens [opaque A, translucent B]: B leaves covered false, A sets it, and the
        // launched activity is hidden.
        for (int i = screens.size() - 1; i >= -1; i--) {
            Activity shown = i < 0 ? activity() : screens.get(i).controller.get();
            if (covered || shown.isFinishing()) {
                hidden.add(shown);
                hiddenWindows.add(shown.getWindow().getDecorView());
            } else {
                TypedArray style = shown.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
                covered = !style.getBoolean(0, false) && !style.getBoolean(1, false);
                // Recycled after reading, as a TypedArray must be.
                style.recycle();
            }
        }
        List<View> shown = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = window.getContext();
            // Unwraps context wrappers down to an Activity, so a dialog of a hidden activity is
            // dropped with it.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (window.isShown() && !hiddenWindows.contains(window) && !hidden.contains(owner)) {
                // Inserting at 0 reverses the window manager's order, putting the last added
                // window first.
                shown.add(0, window);
            }
        }
        return shown;
    }

    /** The shown view of that name (see find) in the shown windows, the front one first; or null. */
    private View shownView(String name) {
        for (View window : windows()) {
            // The front window's match wins even when a window behind has one too.
            View view = find(window, name);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The front window that takes keys (not a popup that can't be focused), or null. */
    private View focusedWindow() {
        for (View window : windows()) {
            // Window roots carry WindowManager.LayoutParams; a popup with FLAG_NOT_FOCUSABLE is
            // passed over.
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return window;
            }
        }
        return null;
    }

    /**
     * The shown view with the app's id of that name, or else Android's (e.g. button1 of a dialog);
     * as Type#n the n-th shown view of that android.widget type in layout order; else the view
     * showing the text (or a field with that hint).
     */
    private static View find(View root, String name) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        // An all-digit name is never looked up as an id, so "100" matches only a view showing 100;
        // the app's package is tried before android's.
        int id = name.matches("\\d+") ? 0 : root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        id = id != 0 || name.matches("\\d+") ? id : root.getResources().getIdentifier(name, "id", "android");
        for (View view : shown) {
            if (id != 0 && view.getId() == id) {
                return view;
            }
        }
        Matcher typed = Pattern.compile("(\\w+)#(\\d+)").matcher(name);
        if (typed.matches()) {
            Class<?> type;
            try {
                // Only android.widget classes; an unknown type gives null without trying text.
                type = Class.forName("android.widget." + typed.group(1));
            } catch (ClassNotFoundException e) {
                return null;
            }
            int n = Integer.parseInt(typed.group(2));
            for (View view : shown) {
                // Counts from 0, subclasses included: TextView#0 may be an EditText.
                if (type.isInstance(view) && n-- == 0) {
                    return view;
                }
            }
            return null;
        }
        for (View view : shown) {
            // Text and hint are compared after trimming, exactly and case-sensitively.
            if (view instanceof TextView && (name.equals(String.valueOf(((TextView) view).getText()).trim())
                    || ((TextView) view).getHint() != null && name.equals(((TextView) view).getHint().toString().trim()))) {
                return view;
            }
        }
        return null;
    }

    /** The views under view that are shown, in layout order. */
    private static void collect(View view, List<View> found) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * A tap on the view: a field takes the focus, its cursor after its text; the view is clicked,
     * else the clickable view or the list row that holds it (the list's item click).
     */
    private static void tap(View view) {
        if (view.isFocusableInTouchMode()) {
            view.requestFocus();
        }
        // The cursor goes after the existing text, so typing appends.
        if (view instanceof EditText) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
        // Climbs while the parent is a view, so the root itself is never tried in the loop; at
        // each level a clickable view is clicked before a list parent is asked for an item click,
        // and if nothing is found the view itself is clicked.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The row's position and id come from the list, as a real tap's item click gives
                // them.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /**
     * A finger put on the view's centre and moved to the edge of its window in the direction
     * (left, right, up or down), then lifted; false for another direction.
     */
    private static boolean swipe(View view, String direction) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The other axis keeps the centre: left goes to x 0, right to the last column (width - 1).
        float toX = direction.equals("left") ? 0 : direction.equals("right") ? root.getWidth() - 1 : x;
        float toY = direction.equals("up") ? 0 : direction.equals("down") ? root.getHeight() - 1 : y;
        // Also false when the centre already lies on that edge, as no move would result.
        if (toX == x && toY == y) {
            return false;
        }
        drag(root, x, y, toX, toY);
        return true;
    }

    /**
     * A finger put on the window's root at (x, y), moved to (toX, toY) in 200 ms, held there for
     * 100 ms and lifted (so a list doesn't fling on).
     */
    private static void drag(View root, float x, float y, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            // 13 events: DOWN at 0 ms, MOVEs 1 to 10 20 ms apart reaching the end at 200 ms, one
            // more MOVE at the end at 300 ms, then UP at 300 ms; from y 500 to 0 each move goes 50
            // px.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, 10);
            // Event times come from one uptime reading; nothing sleeps, so the whole gesture is
            // dispatched at once.
            MotionEvent event = MotionEvent.obtain(down, down + (i > 10 ? 300 : i * STEP_MS), action,
                    x + (toX - x) * at / 10, y + (toY - y) * at / 10, 0);
            root.dispatchTouchEvent(event);
            // obtain takes events from a pool, so each goes back after dispatch.
            event.recycle();
        }
    }

    /** The permissions the manifest asks for. */
    private static List<String> declaredPermissions() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null for a manifest without any; the list returned is
        // fixed-size.
        return asked == null ? Collections.emptyList() : Arrays.asList(asked);
    }

    /** The SIM: its phone number is the setting "phone.number" (none while that is unset). */
    private static void sim() {
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        sim.setLine1Number(System.getProperty("phone.number"));
        if (System.getProperty("phone.number") != null) {
            // Ready only while a number is set; clearing the setting removes the number but leaves
            // the state.
            sim.setSimState(TelephonyManager.SIM_STATE_READY);
        }
    }

    /** Runs the main looper and the clock until nothing happens for a while (or steps run out). */
    private void settle(int steps) {
        int quiet = 0;
        int seen = UnityPlayer.messages.size();
        for (int i = 0; i < steps && quiet < QUIET_STEPS; i++) {
            // A step is busy when Android acted, the engine got a new message or a splash is on;
            // busy resets the quiet count, so with nothing happening settle ends after 15 steps,
            // about 300 ms.
            if (step() || UnityPlayer.messages.size() != seen || splashPlaying()) {
                seen = UnityPlayer.messages.size();
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    /** One step of real time and of the app's clock; true when Android did something. */
    private boolean step() {
        try {
            // Sleeping real time lets the servers' and the app's own threads run; idleFor then
            // moves the main looper's clock as far and runs what fell due.
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // The interrupt is kept for whoever checks it; the step still goes on.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        return android();
    }

    /**
     * What Android does by itself: plays videos, downloads, shows notifications, starts activities
     * and services.
     */
    private boolean android() {
        boolean acted = false;
        // Read once; a relaunch below replaces controller, but the comparison keeps using this
        // activity's class.
        Activity activity = activity();
        // The videos of the shown windows: one waiting to be prepared is prepared (its length read
        // from its file), one started plays to its end.
        List<View> onScreen = new ArrayList<>();
        for (View window : windows()) {
            collect(window, onScreen);
        }
        for (View video : onScreen) {
            String uri = video instanceof VideoView ? shadowOf((VideoView) video).getVideoURIString() : null;
            if (uri == null) {
                continue;
            }
            ShadowVideoView player = shadowOf((VideoView) video);
            String key = System.identityHashCode(video) + uri;
            // Prepared once per key, only before it starts and when the app listens for it.
            if (player.getCurrentVideoState() != ShadowVideoView.START && player.getOnPreparedListener() != null && videosPrepared.add(key)) {
                // An absolute path opens as a file, anything else as a URL; a scheme Java's URL
                // has no handler for throws MalformedURLException, an IOException, so the video is
                // reported unreadable yet still prepared.
                try (InputStream in = (uri.startsWith("/") ? new File(uri).toURI().toURL() : new URL(uri)).openStream()) {
                    // A file that isn't mp4 (-1) gets length 0.
                    player.setDuration(Math.max(0, videoLength(in.readAllBytes())));
                } catch (IOException e) {
                    System.out.println("android> video " + uri + " can't be read: " + e);
                }
                // The app's listener gets null for the MediaPlayer.
                player.getOnPreparedListener().onPrepared(null);
                acted = true;
            }
            // A started video ends in the same step: the completion listener runs at once, not
            // after its length.
            if (player.getCurrentVideoState() == ShadowVideoView.START && videosPlayed.add(key)) {
                System.out.println("android> video " + uri + " played to its end");
                if (player.getOnCompletionListener() != null) {
                    player.getOnCompletionListener().onCompletion(null);
                }
                acted = true;
            }
        }
        acted |= Launched.fireDueAlarms() > 0;
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request;
        // Ids are walked from 0 up, stopping at the first id without a request; each new one is
        // fetched here, on the test thread, before the step ends.
        for (long id = 0; (request = downloads.getRequest(id)) != null; id++) {
            if (downloadsDone.add(id)) {
                download(shadowOf(request));
                acted = true;
            }
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Notification> shown = new HashSet<>();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Notification n = posted.getNotification();
            shown.add(n);
            // Printed once per notification object, with the activity its content intent opens.
            if (notificationsShown.add(n)) {
                System.out.println("android> notification " + posted.getId() + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + " (opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName() + ")");
                acted = true;
            }
        }
        // retainAll is true when a notification printed before is no longer active.
        if (notificationsShown.retainAll(shown)) {
            System.out.println("android> notifications cleared");
            acted = true;
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Continues from the last printed index, so each toast prints once.
        for (; toastsShown < toasts.size(); toastsShown++) {
            List<View> views = new ArrayList<>();
            if (toasts.get(toastsShown).getView() != null) {
                collect(toasts.get(toastsShown).getView(), views);
            }
            String text = ShadowToast.getTextOfLatestToast();
            for (View view : views) {
                // A custom view's last non-empty TextView gives the text; otherwise the latest
                // toast's text is used.
                text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText().toString() : text;
            }
            System.out.println("android> toast " + text);
            acted = true;
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("android> start " + started);
            acted = true;
            // The app starting the launched activity's class again is a relaunch, not a screen
            // over it.
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(activity.getClass().getName())) {
                Activity old = controller.get();
                // Only a finishing old activity is destroyed first.
                if (old.isFinishing()) {
                    controller.pause().stop().destroy();
                }
                // Set when restartApp killed its own pid; cleared so a later start doesn't see it
                // again.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    // A new process: the engine starts again and says when it is ready.
                    ShadowProcess.clearKilledProcesses();
                    UnityMessenger.MAIN_GAMEOBJECT = null;
                }
                launch(started);
            } else {
                // Anything else becomes a screen over the app, or is ignored if its class isn't
                // the app's.
                open(started);
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // The app's own services (a bound store's service is the device's).
            String name = service.getComponent() == null ? "" : service.getComponent().getClassName();
            try {
                // One service instance per class, created on its first start; later starts reuse
                // it.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
            } catch (ClassNotFoundException | ClassCastException e) {
                // Classes not in the app, and the empty name of an intent without a component, are
                // skipped silently.
                continue;
            }
            System.out.println("android> start service " + name);
            // Each start delivers the intent with flags 0 and start id 1.
            services.get(name).withIntent(service).startCommand(0, 1);
            acted = true;
        }
        // Last, so results of screens that finished during this step are delivered now.
        acted |= closeFinished();
        return acted;
    }

    /** Fetches the file as the download service would, into the request's destination. */
    private static void download(ShadowDownloadManager.ShadowRequest request) {
        String url = request.getUri().toString();
        File to = new File(request.getDestination().getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 s to connect and 5 s between reads keep a dead server from hanging a step.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            to.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream()) {
                // REPLACE_EXISTING lets a second download to the same file overwrite it.
                Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            // The outcome is recorded on the request for the app to query.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            System.out.println("android> downloaded " + url + " to " + to + " (" + to.length() + " bytes)");
        } catch (IOException e) {
            // Any I/O failure, HTTP error statuses included, records STATUS_FAILED and the run
            // goes on.
            request.setStatus(DownloadManager.STATUS_FAILED);
            System.out.println("android> download of " + url + " failed: " + e);
        }
    }

    /**
     * The microphone: plays the raw 16-bit mono file named by the system property "mic" (by
     * default voice.pcm beside the calls file), then silence, at the pace of real time.
     */
    private class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The recording's sample rate, which paces reads.
         */
        private final int rate;
        private byte[] sound = new byte[0];
        /**
         * Bytes handed out so far, counted in bytes by both read methods.
         */
        private int position;
        /**
         * nanoTime of the first read; 0 until then.
         */
        private long started;

        Microphone(int rate) {
            this.rate = rate;
            // Read when the recording first asks, from the current file's folder unless mic is
            // set.
            File file = new File(System.getProperty("mic", new File(folder, "voice.pcm").getPath()));
            try {
                sound = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                System.out.println("android> the microphone hears nothing (" + file + " can't be read)");
            }
        }

        @Override
        public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, position++) {
                // Past the end of the file the microphone gives silence.
                buf[offset + i] = position < sound.length ? sound[position] : 0;
            }
            pace();
            // Always reports a full read of size.
            return size;
        }

        @Override
        public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, position += 2) {
                // Little-endian pairs: bytes 0x34 then 0x12 give 0x1234; a lone last byte gives 0.
                buf[offset + i] = position + 1 < sound.length ? (short) (sound[position] & 0xFF | sound[position + 1] << 8) : 0;
            }
            pace();
            return size;
        }

        /** Returns when the sound read so far has been heard. */
        private void pace() {
            started = started != 0 ? started : System.nanoTime();
            // position / 2 samples have been read; at 16000 Hz, 32000 bytes mean 1 s after the
            // first read.
            until(started + position / 2 * 1_000_000_000L / rate);
        }
    }

    /** The device's media player knows a video file's length from its mp4 header (mvhd); else nothing. */
    private static ShadowMediaPlayer.MediaInfo video(DataSource source) {
        try {
            // The source's path comes from DataSource's private field dataSource; sources that
            // aren't readable files give null.
            int length = videoLength(Files.readAllBytes(new File((String) ReflectionHelpers.getField(source, "dataSource")).toPath()));
            // The second MediaInfo argument, 0, means no preparation delay.
            return length < 0 ? null : new ShadowMediaPlayer.MediaInfo(length, 0);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The length in ms that the mp4 header (mvhd) gives, or -1 for a file that isn't an mp4 video. */
    private static int videoLength(byte[] file) {
        // ISO-8859-1 maps each byte to one char, so the index is the byte offset of the first
        // "mvhd".
        int at = new String(file, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (at < 0 || at + 36 > file.length) {
            return -1;
        }
        ByteBuffer box = ByteBuffer.wrap(file);
        // The byte after the box type is its version: 1 has 64-bit times, 0 32-bit ones.
        boolean wide = file[at + 4] == 1;
        // After version and flags come creation and modification times, 4 or 8 bytes each, then
        // the timescale: offset 16 in version 0, 24 in version 1.
        long timescale = box.getInt(at + (wide ? 24 : 16));
        // Version 0's 32-bit duration is read unsigned through the mask.
        long length = wide ? box.getLong(at + 28) : box.getInt(at + 20) & 0xFFFFFFFFL;
        // Duration in timescale units to ms: 3000 at timescale 600 gives 5000 ms.
        return (int) (length * 1000 / timescale);
    }

    /** Sleeps until System.nanoTime() reaches the time. */
    private static void until(long nanoTime) {
        try {
            // Truncated to whole ms; a time already passed sleeps 0.
            Thread.sleep(Math.max(0, (nanoTime - System.nanoTime()) / 1_000_000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The speaker: AudioTrack.write takes as long as the audio written takes to play. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        /**
         * nanoTime at which all audio written so far will have played.
         */
        private long playedTo;

        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
            // The short buffer is not passed on; only its length counts.
            play(sizeInShorts, isBlocking);
            return sizeInShorts;
        }

        @Override
        @Implementation
        protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
            int written = super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
            // 8-bit PCM has one byte a sample; other encodings are counted as 2 bytes a sample.
            play(format == AudioFormat.ENCODING_PCM_8BIT ? written : written / 2, isBlocking);
            return written;
        }

        private void play(int samples, boolean blocking) {
            // Starts from the later of the last end and now, so writes queue back to back and a
            // gap restarts from now; samples count across channels, so 88200 shorts at 44100 Hz
            // stereo last 1 s.
            playedTo = Math.max(playedTo, System.nanoTime())
                    + samples * 1_000_000_000L / ((long) track.getSampleRate() * track.getChannelCount());
            // A non-blocking write returns at once but still moves playedTo on.
            if (blocking) {
                until(playedTo);
            }
        }
    }
}
