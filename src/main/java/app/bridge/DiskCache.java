/*
 * The two operations a cache offers its callers: reading its size and emptying it.
 */
package app.bridge;

/**
 * A cache whose size CacheModule counts and which it can empty.
 */
public interface DiskCache {
    /** The size in bytes, or a negative number while not yet computed. */
    long getSize();

    void clear();
}
