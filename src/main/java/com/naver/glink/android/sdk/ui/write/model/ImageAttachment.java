/*
 * Holds an attached image's address, its pixel size and an animated flag. The address is given as
 * a Uri for both still and animated loading, and attachments compare by value.
 */
package com.naver.glink.android.sdk.ui.write.model;

import android.net.Uri;

/**
 * An image attached to an article. Equal attachments have the same URL and size.
 */
public class ImageAttachment {
    private String url;
    private int width;
    private int height;
    private boolean gif;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAnimated() {
        return gif;
    }

    /**
     * The server keeps one file per image, so this is the file itself; loaded as a bitmap, an
     * animated image shows its first frame.
     */
    public Uri getImageUri() {
        return Uri.parse(url);
    }

    public Uri getGifUri() {
        return Uri.parse(url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageAttachment)) {
            return false;
        }
        ImageAttachment other = (ImageAttachment) o;
        // The animated flag is not compared, matching hashCode. url must be non-null here.
        return url.equals(other.url) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For width 100 and height 50 this gives (h*31+100)*31+50, where h is the url's hash.
        return (url.hashCode() * 31 + width) * 31 + height;
    }
}
