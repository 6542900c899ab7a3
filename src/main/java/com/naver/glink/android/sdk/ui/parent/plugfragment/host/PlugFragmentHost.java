/*
 * Keeps one PlugFragmentHost per activity, found by its tag, and passes each lifecycle step and
 * result to every listener in the order they were added. attach must run before anything relies on
 * the host, since it creates the host and its forwarder.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.host;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment with no view that the SDK puts into the game's activity. It hands the activity's
 * lifecycle, and the results of what the SDK starts or asks through it, to its listeners. A new
 * host starts with an ActivityResultForwarder.
 */
public class PlugFragmentHost extends Fragment {

    private static final String TAG = "glink.PlugFragmentHost";

    /**
     * The list is not saved with the fragment, so a host the framework recreates starts with it
     * empty.
     */
    private final List<ActivityEventListener> listeners = new ArrayList<>();

    /**
     * The activity's host, added the first time.
     */
    public static PlugFragmentHost attach(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        PlugFragmentHost host = (PlugFragmentHost) manager.findFragmentByTag(TAG);
        if (host == null) {
            host = new PlugFragmentHost();
            host.listeners.add(new ActivityResultForwarder(activity));
            // commitAllowingStateLoss lets the host be added even after the activity has saved its
            // state.
            manager.beginTransaction().add(host, TAG).commitAllowingStateLoss();
            // The transaction runs at once, so the host is attached on return and a second attach
            // finds it by tag.
            manager.executePendingTransactions();
        } else if (host.listeners.isEmpty()) {
            host.listeners.add(new ActivityResultForwarder(activity));
        }
        return host;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ActivityEventListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ActivityEventListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ActivityEventListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onFinish is sent only when the activity itself is finishing, not when it is destroyed
        // for a rebuild such as rotation.
        if (getActivity().isFinishing()) {
            for (ActivityEventListener listener : listeners) {
                listener.onFinish();
            }
        }
    }

    /**
     * Results for activities started through this fragment come here and go to every listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityEventListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
