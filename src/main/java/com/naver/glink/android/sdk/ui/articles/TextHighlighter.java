/*
 * Builds a copy of a string in which each match of a word is given a color.
 */
package com.naver.glink.android.sdk.ui.articles;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    /**
     * Colors every occurrence of word in text, ignoring case.
     */
    public static CharSequence highlight(String text, String word, int color) {
        SpannableString highlighted = new SpannableString(text);
        // Pattern.quote makes the word match literally, so "a+b" matches only "a+b". UNICODE_CASE
        // extends the case folding beyond ASCII.
        Matcher matcher = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        while (matcher.find()) {
            // Each match gets its own span. For "Game game" and "GAME" the spans cover 0 to 4 and
            // 5 to 9.
            highlighted.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlighted;
    }
}
