/*
 * Adds nothing of its own: views and clicks come from FLOnNewKaKaoUnBundindPopWindow, and
 * DialogClickListener is FLOnDialogClickListener under a name nested here.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;

import com.rallara.gameplatform.listener.FLOnDialogClickListener;

/**
 * A confirm dialog with title, message, OK and cancel: the SDK's dialog popup, whose OK and
 * cancel clicks go to a DialogClickListener.
 */
public class AlertDialogPopWindow extends FLOnNewKaKaoUnBundindPopWindow {

	/** Told which of the two buttons closed the dialog. */
	public interface DialogClickListener extends FLOnDialogClickListener {
	}

	public AlertDialogPopWindow(Context context) {
		super(context);
	}
}
