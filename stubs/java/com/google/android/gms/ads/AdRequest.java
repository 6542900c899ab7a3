// Stand-in for the AdMob SDK's ad request: the targeting (gender, location) an ad is asked with.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    /** The error code of a request that AdMob refuses, e.g. one without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Gender and location are kept but never read in this stub, while the real SDK sends this
     * targeting with the request.
     */
    private final int gender;
    private final Location location;

    private AdRequest(Builder builder) {
        this.gender = builder.gender;
        this.location = builder.location;
    }

    public static final class Builder {
        private int gender;
        private Location location;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
