// Stand-in for support-v4's Pair: two values held together.
package android.support.v4.util;

/**
 * Unlike support-v4's Pair, this has no equals, hashCode or toString.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
