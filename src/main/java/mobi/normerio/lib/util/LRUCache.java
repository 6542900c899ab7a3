/*
 * Reorders entries on access (the true given to LinkedHashMap), so get as well as put makes an
 * entry the newest; removeEldestEntry runs after each put, and a maxEntries of 0 keeps nothing.
 */
package mobi.normerio.lib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding at most maxEntries; adding one more drops the least recently used entry.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
    private final int maxEntries;

    public LRUCache(int maxEntries) {
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxEntries;
    }
}
