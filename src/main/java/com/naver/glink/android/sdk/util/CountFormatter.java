/*
 * Two static text helpers: a locale-aware integer formatter and a mention prefix.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;

import java.text.NumberFormat;

/**
 * Formats counts for display, and mentions of members in comments.
 */
public class CountFormatter {

    /**
     * Groups digits as the context's locale does, for example 12345 becomes "12,345" in English.
     */
    public static String format(Context context, int count) {
        // The locale comes from the context's current configuration, so the same count can read
        // differently in different contexts.
        return NumberFormat.getIntegerInstance(context.getResources().getConfiguration().locale).format(count);
    }

    /**
     * The text that stands for a mentioned member: "@" and the nickname.
     */
    public static String formatMention(String nickname) {
        // A null nickname gives "@null", as string concatenation does.
        return "@" + nickname;
    }
}
