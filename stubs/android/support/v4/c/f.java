/*
 * Stand-in for support-v4's LruCache under the obfuscated name the code calls
 * (com.google.android:support-v4 r7, android.support.v4.util.LruCache); hands on to it.
 */
package android.support.v4.c;

import android.support.v4.util.LruCache;

public class f<K, V> extends LruCache<K, V> {

    public f(int maxSize) {
        super(maxSize);
    }

    /** get. */
    public final V a(K key) {
        return get(key);
    }

    /** put. */
    public final V a(K key, V value) {
        return put(key, value);
    }

    /** sizeOf: the size of one entry, in the unit of maxSize; 1 unless overridden. */
    protected int b(K key, V value) {
        return 1;
    }

    @Override
    protected int sizeOf(K key, V value) {
        return b(key, value);
    }
}
