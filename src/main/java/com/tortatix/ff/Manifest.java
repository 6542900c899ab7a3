/*
 * Exposes one permission name as a string constant for code that needs it.
 */
package com.tortatix.ff;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelvavex.ff.google.permission.C2D_MESSAGE";
    }

}
