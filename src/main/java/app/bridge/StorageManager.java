/*
 * Holds a single instance used to measure the app's cache directories for display.
 */
package app.bridge;

import android.content.Context;

import com.symevex.app.MainApplication;

import java.io.File;

/**
 * The app's storage.
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public StorageManager getStorage() {
        // Returns the same shared instance, so callers can chain getInstance().getStorage().
        return this;
    }

    /** The app's cache directories, without CacheManager's caches (CacheModule counts those). */
    public long getAppCacheSize() {
        Context context = MainApplication.getInstance();
        File caches = new File(context.getCacheDir(), CacheManager.FOLDER);
        // Sums the internal and external cache directories, passing CacheManager's folder to
        // FileCache.sizeOf alongside each one.
        return FileCache.sizeOf(context.getCacheDir(), caches) + FileCache.sizeOf(context.getExternalCacheDir(), caches);
    }
}
