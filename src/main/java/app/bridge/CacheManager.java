/*
 * Holds one CacheManager per app, whose two FileCache instances point at caches/download and
 * caches/temp under the cache directory. Callers get the instance through getInstance and then ask
 * it for the cache they need. Each folder is created when its directory is first asked for.
 */
package app.bridge;

/**
 * The app's two file caches: downloads (disk) and the picture copies the app makes (temp).
 */
public class CacheManager {
    /** Both caches live in this folder of the app's cache directory. */
    static final String FOLDER = "caches";
    private static final PerApp<CacheManager> instance = new PerApp<>(CacheManager::new);
    private final FileCache diskCache = new FileCache(FOLDER + "/download");
    private final FileCache tempCache = new FileCache(FOLDER + "/temp");

    public static CacheManager getInstance() {
        return instance.get();
    }

    public FileCache getDiskCache() {
        return diskCache;
    }

    public FileCache getTempCache() {
        return tempCache;
    }
}
