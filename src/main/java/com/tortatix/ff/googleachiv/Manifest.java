package com.tortatix.ff.googleachiv;

/**
 * Holds the same permission string as com.tortatix.ff.Manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelvavex.ff.google.permission.C2D_MESSAGE";
    }

}
