/*
 * Checks that an alarm notification is scheduled through AlarmManager, that cancelling one by id
 * removes it, and that firing the due alarm posts a notification whose tap intent opens the
 * launcher activity. An activity is launched first so the alarm and notification services are
 * available. The test uses real wall-clock time, so it lasts about half a second. Clearing at the
 * end removes the posted notification.
 */
package api.pwrd.core.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmFiresANotificationThatOpensTheGame() throws Exception {
        MainActivity activity = Launched.launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The trigger is set 500 ms ahead so that the first fireDueAlarms call finds nothing due.
        long at = System.currentTimeMillis() + 500;
        Alarm.SetAlarmNotification(3, at, 0, "ff", "Your energy is full");
        Alarm.SetAlarmNotification(4, at, 0, "ff", "never shown");
        // Cancelling id 4 with the same title and text leaves only the id-3 alarm, so the
        // scheduled count below is 1.
        Alarm.CancelAlarmNotification(4, "ff", "never shown");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        assertEquals(0, Launched.fireDueAlarms());
        // Waits until 50 ms past the trigger time, so the alarm counts as due whatever time the
        // setup took.
        Thread.sleep(at - System.currentTimeMillis() + 50);
        assertEquals(1, Launched.fireDueAlarms());
        // A fired alarm leaves the scheduled list rather than repeating.
        assertEquals(0, alarms.getScheduledAlarms().size());
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        Notification notification = shown[0].getNotification();
        assertEquals("ff", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the content PendingIntent is what a tap on the notification would
        // start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(Intent.CATEGORY_LAUNCHER, opens.getCategories().iterator().next());

        Alarm.ClearAlarmNotification();
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
