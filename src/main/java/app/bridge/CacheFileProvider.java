/*
 * Abstract base for providers that map string keys to files and read integer values under a
 * StrictMode thread policy; subclasses must implement both lookups, and setLimit does nothing
 * unless overridden.
 */
package app.bridge;

import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

public abstract class CacheFileProvider {

    @Override
    public String toString() {
        return getClass().getName();
    }

    /**
     * Returns the File for the given key.
     */
    public abstract File resolveFile(String key) throws IOException;

    public abstract int readInt(String key, int defaultValue, StrictMode.ThreadPolicy policy)
            throws IOException;

    public void setLimit(int limit) throws IOException {}
}
