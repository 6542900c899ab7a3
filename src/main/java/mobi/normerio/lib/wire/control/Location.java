/*
 * Holds an immutable latitude and longitude pair; the fixed serialVersionUID keeps serialized
 * copies readable, and equality is identity, as equals is not overridden.
 */
package mobi.normerio.lib.wire.control;

import java.io.Serializable;

/**
 * A point given by latitude and longitude in degrees, as carried by a post.
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;
    public final double latitude;
    public final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
