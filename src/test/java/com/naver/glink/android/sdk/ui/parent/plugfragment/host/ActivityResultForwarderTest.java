/*
 * Tests PlugFragmentHost's handling of activity results and of the host activity being finished.
 * The first test starts an activity for result through a host attached to the fixture's activity,
 * feeds Robolectric a result, and captures the ActivityResultEvent posted on the EventBus. The
 * second checks that destroying the activity clears ActivityUtil's activity and hides the main
 * screen dialog.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.RequestActivity;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultForwarderTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    @Test
    public void resultForHostIsPostedAsEvent() {
        // The fixture has already run init, so this is the second call on the same activity.
        Glink.init(cafe.activity, "client", "secret", 1);
        PlugFragmentHost host = PlugFragmentHost.attach(cafe.activity);
        Intent pick = new Intent(Intent.ACTION_PICK);
        host.startActivityForResult(pick, 7);

        final List<RequestActivity.ActivityResultEvent> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onResult(RequestActivity.ActivityResultEvent event) {
                events.add(event);
            }
        };
        EventBus.register(subscriber);
        Intent data = new Intent().putExtra("picked", "photo");
        try {
            // receiveResult delivers the result for this intent as if the picked activity had
            // returned. The subscriber is removed in finally so that it cannot catch events in
            // other tests.
            shadowOf(cafe.activity).receiveResult(pick, Activity.RESULT_OK, data);
        } finally {
            EventBus.unregister(subscriber);
        }
        // One forwarder, though init ran twice.
        assertEquals(1, events.size());
        // Request code 7 and the very same data Intent pass through unchanged.
        assertEquals(7, events.get(0).requestCode);
        assertEquals(Activity.RESULT_OK, events.get(0).resultCode);
        assertSame(data, events.get(0).data);
    }

    @Test
    public void finishingActivityClosesMainScreen() {
        Glink.startHome(cafe.activity);
        cafe.activity.finish();
        // The pause, stop and destroy sequence runs after finish so the activity goes through its
        // full lifecycle.
        cafe.controller.pause().stop().destroy();
        assertNull(ActivityUtil.getActivity());
        // The latest dialog is the main screen that startHome opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
