/*
 * Lets tests start MainActivity as the device would: the SDK type is written into the app's
 * meta-data, the activity is built from the launcher intent and the splash is cut short so the
 * engine is ready. fireDueAlarms and awaitMessage stand in for time passing, both running the main
 * looper, and the messages to the engine are read from the static UnityPlayer.messages under its
 * lock.
 */
package api.pwrd.core.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** For tests: MainActivity launched as Android launches the manifest's launcher. */
public final class Launched {
    private Launched() {
    }

    /**
     * Resolves the manifest's launcher activity through the package manager, so a build with it
     * gets the intent the launcher sends.
     */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The SDK_TYPE that the manifest's meta-data gives, for the launches of this test. */
    public static void setSdkType(int sdkType) {
        Context app = RuntimeEnvironment.getApplication();
        // Written into the package info the package manager serves, so it must come before the
        // activity is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("SDK_TYPE", sdkType);
    }

    /** {@link #launch(int)} of the host without a platform (SDK type -1). */
    public static ActivityController<MainActivity> launch() {
        return launch(-1);
    }

    /**
     * Launches MainActivity built with the SDK type; its first splash video fails to play, which
     * ends the splash. The engine then says it is ready, with main object "Main", and the messages
     * so far are cleared.
     */
    public static ActivityController<MainActivity> launch(int sdkType) {
        setSdkType(sdkType);
        // setup runs create, start and resume and shows the window; idle then runs what they
        // posted, which brings up the splash video.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        idle();
        View video = splashVideo(controller.get());
        if (video != null) {
            shadowOf((VideoView) video).getOnErrorListener().onError(null, 1, 0);
            idle();
        }
        controller.get().unityIsReady("Main");
        // Locked as awaitMessage locks it, since it waits on the same list.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        return controller;
    }

    public static View splashVideo(MainActivity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("videoview");
    }

    /**
     * As Android's alarm service: sends every alarm that is due to the manifest's receivers of its
     * intent (Robolectric's alarm manager neither sends alarms on the wall clock nor reaches
     * manifest receivers). A repeating alarm is set again one interval on.
     */
    public static int fireDueAlarms() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // Wall-clock types are due by System.currentTimeMillis, the others by elapsed real
            // time.
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            // Alarms without a PendingIntent can't reach receivers and are left alone.
            if (alarm.operation == null || alarm.getTriggerAtMs() > now) {
                continue;
            }
            manager.cancel(alarm.operation);
            if (alarm.getIntervalMs() > 0) {
                // Rearmed from the old trigger time, not from now, so a late check keeps the
                // schedule: trigger 1000 and interval 60000 give the next at 61000.
                manager.setRepeating(alarm.getType(), alarm.getTriggerAtMs() + alarm.getIntervalMs(), alarm.getIntervalMs(), alarm.operation);
            }
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                // Each broadcast gets a new receiver from its no-argument constructor; a
                // reflection failure fails the test.
                try {
                    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            fired++;
        }
        // Runs what the receivers posted to the main looper.
        idle();
        return fired;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the message arrives (at most 10 s); true when it did. */
    public static boolean awaitMessage(String message) throws InterruptedException {
        // Each of the 500 rounds waits up to 20 ms on the list's monitor, which releases the lock
        // so others can add to it, and wakes early on notify.
        for (int i = 0; i < 500; i++) {
            idle();
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.contains(message)) {
                    return true;
                }
                UnityPlayer.messages.wait(20);
            }
        }
        return false;
    }

}
