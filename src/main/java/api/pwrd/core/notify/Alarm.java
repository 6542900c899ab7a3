/*
 * Schedules, fires and clears local notifications through AlarmManager. SetAlarmNotification
 * stores an id, title and message in a broadcast PendingIntent keyed by the id. When the alarm
 * goes off, onReceive builds a notification from those extras that opens MainActivity when tapped.
 * CancelAlarmNotification rebuilds the same PendingIntent to drop a scheduled alarm, and
 * ClearAlarmNotification removes notifications already shown. The static methods need
 * MainActivity.currentActivity to be set, and they log any failure instead of throwing.
 */
package api.pwrd.core.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.Calendar;

public class Alarm extends BroadcastReceiver  {

	private static String TAG = "com.freejoy.ff.alarm";

    /**
     * milliseconds is a wall-clock time since the epoch and interval is the repeat period in
     * milliseconds, with 0 meaning a single shot; RTC_WAKEUP wakes the device when that time is
     * reached.
     */
    public static void SetAlarmNotification(int id, long milliseconds, long interval, String title, String message) {
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliseconds);
            Log.i(TAG, "SetAlarmNotification:" + id + ", " + milliseconds + ", " + interval + ", " + title + ", " + message);
            Activity activity = MainActivity.currentActivity;
            Intent intent = new Intent("api.pwrd.core.notify.Alarm");
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("id", id);
            // The id is the request code, so each id has its own PendingIntent, and
            // FLAG_UPDATE_CURRENT writes the new title and message into one that already exists.
            PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            // Clears whatever schedule this id had before the new one is set.
            am.cancel(pi);
            if (interval == 0) {
                am.set(AlarmManager.RTC_WAKEUP, milliseconds, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, milliseconds, interval, pi);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Cannot set alarm", e);
        }
    }

    /**
     * Android matches intents by action and request code, not extras, so any title and message
     * cancel the alarm scheduled under this id.
     */
    public static void CancelAlarmNotification(int id, String title, String message) {
        try
        {
            Log.i(TAG, "CancelAlarmNotification:" + id + "," + title + ", " + message);
            Activity activity = MainActivity.currentActivity;
            Intent intent = new Intent("api.pwrd.core.notify.Alarm");
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("id", id);
            PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        } catch (Throwable e) {
            Log.e(TAG, "Cannot set alarm", e);
        }
    }

    /**
     * Removes every notification this app has posted; alarms that are still scheduled keep firing.
     */
    public static void ClearAlarmNotification() {
        try
        {
            Log.i(TAG,"ClearAlarmNotification");
            NotificationManager nm = (NotificationManager)MainActivity.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Throwable err) {
            Log.e("Alarm", "Cannot clear alarm", err);
        }
    }
    
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.i(TAG, "Receive notification " + intent);
        Notification.Builder builder = new Notification.Builder(ctx);
        Bitmap appIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon);
        builder.setSmallIcon(R.drawable.notify_icon)
        .setLargeIcon(appIcon)
        .setContentTitle(intent.getStringExtra("title"))
        .setContentText(intent.getStringExtra("message"));
        // Every notification uses id 0, so a newly fired alarm replaces the one already on screen.
        int id = 0;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setClass(ctx, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; together with
        // ACTION_MAIN and the launcher category, a tap acts like launching the app.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}
