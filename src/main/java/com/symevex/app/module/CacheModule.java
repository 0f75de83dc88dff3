/*
 * Reports and clears the app's cache. The reported size is the storage manager's app cache size
 * plus the sizes of the disk cache and the temp cache. A cache whose size reads as negative has it
 * recomputed through a reflected method and is then read again. clear empties both caches and
 * resolves with null.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import app.bridge.CacheManager;
import app.bridge.DiskCache;
import app.bridge.FileCache;
import app.bridge.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ReactModule(name = "CacheModule")
public class CacheModule extends ReactContextBaseJavaModule {
    public static final String NAME = "CacheModule";

    @Override
    public String getName() {
        return NAME;
    }

    public CacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void clearCache() {
        CacheManager.getInstance().getDiskCache().clear();
        CacheManager.getInstance().getTempCache().clear();
    }

    /**
     * Sums three sizes. For example, an app cache of 1000, a disk cache of 500 and a temp cache
     * that reads -1 but 200 after the recompute give 1700.
     */
    public static long getCacheSize() throws Exception {
        long size = StorageManager.getInstance().getStorage().getAppCacheSize();
        DiskCache cache = CacheManager.getInstance().getDiskCache();
        long downloadSize = cache.getSize();
        // A negative size is taken to mean "not yet computed". The cast requires the cache to be a
        // FileCache; if it is not, the exception reaches getSize and rejects the promise.
        if (downloadSize < 0) {
            updateCacheSize((FileCache) cache);
            downloadSize = cache.getSize();
        }
        size += downloadSize;
        cache = CacheManager.getInstance().getTempCache();
        long tempSize = cache.getSize();
        if (tempSize < 0) {
            updateCacheSize((FileCache) cache);
            tempSize = cache.getSize();
        }
        size += tempSize;
        return size;
    }

    // Invokes the cache's private method "p" through reflection so that its size gets computed.
    private static void updateCacheSize(FileCache cache) throws NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException {
        // The Method is looked up and made accessible only once, then kept in the static field for
        // every later call and every instance.
        if (update == null) {
            update = FileCache.class.getDeclaredMethod("p");
            update.setAccessible(true);
        }
        update.invoke(cache);
    }

    /**
     * Lazily filled by updateCacheSize; it stays null until a cache first reports a negative size.
     */
    public static Method update;

    @ReactMethod
    public void getSize(final Promise promise) {
        try {
            promise.resolve(getCacheSize());
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void clear(Promise promise) {
        // Clearing runs synchronously on the bridge thread before the promise resolves.
        clearCache();
        promise.resolve(null);
    }

}
