/*
 * Sends every click into onClicked; onClick is final, so subclasses can't change that path.
 */
package com.naver.glink.android.sdk.util;

import android.view.View;

/**
 * A click listener whose work goes in onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        onClicked(v);
    }

    public abstract void onClicked(View v);
}
