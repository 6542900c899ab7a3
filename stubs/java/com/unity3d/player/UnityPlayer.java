// Stand-in for the Unity engine's player view (the engine itself is not rebuilt).
// UnitySendMessage prints each message as "unity> Object.Method(arg)" and keeps it for tests.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent so far, as "Object.Method(arg)". */
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Unity's constructor also starts the engine; this one only builds an empty view.
     */
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = gameObject + "." + method + "(" + arg + ")";
        synchronized (messages) {
            messages.add(line);
            messages.notifyAll();
        }
        System.out.println("unity> " + line);
    }
}
