/*
 * Declares the callbacks PlugFragmentHost passes on from the activity, in the order the fragment's
 * lifecycle calls them.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.host;

import android.content.Intent;

/**
 * Hears the game activity's events through the PlugFragmentHost.
 */
public interface ActivityEventListener {

    void onStart();

    void onStop();

    /** The activity is finishing. */
    void onFinish();

    void onPause();

    void onEvent(int id);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
