/*
 * Receives activity lifecycle, result and permission callbacks and passes on only some of them.
 * Activity results and permission results are posted on the EventBus as RequestActivity events, so
 * any subscriber can handle them. On finish, it calls ActivityUtil.updateActivity with false for
 * the held activity. The activity is held through a WeakReference, so this listener does not keep
 * it in memory.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.host;

import android.app.Activity;
import android.content.Intent;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.RequestActivity;

import java.lang.ref.WeakReference;

public class ActivityResultForwarder implements ActivityEventListener {

    private WeakReference<Activity> activityRef;

    public ActivityResultForwarder(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {
        // Skipped when the activity has already been garbage collected.
        if (activityRef != null && activityRef.get() != null) {
            ActivityUtil.updateActivity(activityRef.get(), false);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(int id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posts the result unchanged, with null as the fourth constructor argument.
        EventBus.post(new RequestActivity.ActivityResultEvent(requestCode, resultCode, data, null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Posts the permission arrays unchanged, so subscribers read the results by request code.
        EventBus.post(new RequestActivity.PermissionResultEvent(requestCode, permissions, grantResults));
    }
}
