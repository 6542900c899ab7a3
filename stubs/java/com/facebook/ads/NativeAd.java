// Stand-in for Facebook Audience Network 4.x's native ad: loads as AdLoader says. The network's
// ad content can't be had, so a loaded ad carries its placement id as id and plain text naming
// the network; it has no images or rating.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdLoader.load(this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public String getId() {
        return loaded ? placementId : null;
    }

    public String getAdTitle() {
        return loaded ? "Audience Network ad" : null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * This stays null even after loading, and so does getAdChoicesIcon, while a loaded real native
     * ad carries its AdChoices link and icon.
     */
    public String getAdChoicesLinkUrl() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public String getAdCallToAction() {
        // This stub gives a fixed label for every placement, while the real network supplies each
        // ad's own call to action.
        return loaded ? "Learn More" : null;
    }

    public String getAdBody() {
        return null;
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
