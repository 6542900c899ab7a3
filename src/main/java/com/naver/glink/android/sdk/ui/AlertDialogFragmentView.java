/*
 * Shows a plain message dialog whose only button closes it.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button.
 */
public class AlertDialogFragmentView {

    public static void show(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
