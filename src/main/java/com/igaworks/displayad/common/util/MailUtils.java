/*
 * Opens the app that handles mailto through an ACTION_SENDTO intent, with the address appended to
 * the scheme exactly as given.
 */
package com.igaworks.displayad.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MailUtils {
	/**
	 * Opens the mail composer with a mail to the address.
	 */
	public static void sendMail(Activity activity, String address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		activity.startActivity(intent);
	}
}
