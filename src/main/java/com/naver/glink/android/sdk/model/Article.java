/*
 * Holds the fields of one article-list row, and formats its write date for display.
 */
package com.naver.glink.android.sdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the article list.
 */
public class Article {
    public int articleId;
    public String subject;
    public String writerNickname;
    /**
     * Read as milliseconds since the epoch, since it is passed straight to new Date(long).
     */
    public long writeDate;
    public int commentCount;
    public int likeCount;
    public boolean likeIt;
    public String thumbnailImage;
    public boolean movie;
    public boolean gif;

    /** For example "2024.01.05.". */
    public String getFormattedWriteDate() {
        // A new formatter is made on each call, with the device's default locale.
        return new SimpleDateFormat("yyyy.MM.dd.", Locale.getDefault()).format(new Date(writeDate));
    }
}
