/*
 * Groups the events that carry activity results and permission answers over the EventBus.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult;

import android.content.Intent;

/**
 * The answers to activities and permissions the SDK asked for, as posted on the EventBus.
 */
public class RequestActivity {

    /**
     * requester is who asked, when known; results that come through the game's activity have none.
     */
    public static class ActivityResultEvent {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;
        public final Object requester;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data, Object requester) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
            this.requester = requester;
        }
    }

    /**
     * permissions and grantResults are parallel arrays as Android hands them over: grantResults[i]
     * answers permissions[i].
     */
    public static class PermissionResultEvent {
        public final int requestCode;
        public final String[] permissions;
        public final int[] grantResults;

        public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
