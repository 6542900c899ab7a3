// Stand-in for the IGAWorks SDK's common framework (an analytics service, not rebuilt): it
// keeps the session state and the custom events it is given, in order, for tests to read.
package com.igaworks.impl;

import android.content.Context;

import com.igaworks.interfaces.ICommonAPCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class CommonFrameworkImpl {
    /** "group/category/label" of every custom event. */
    public final List<String> events = new ArrayList<String>();
    public boolean inSession;
    private ICommonAPCallbackListener listener;

    public void custom(String group, String category, String label) {
        synchronized (events) {
            events.add(group + "/" + category + "/" + label);
        }
    }

    public void setCommonAPCallbackListener(ICommonAPCallbackListener listener) {
        this.listener = listener;
    }

    public void startSession(Context context) {
        inSession = true;
    }

    public void endSession() {
        inSession = false;
    }
}
