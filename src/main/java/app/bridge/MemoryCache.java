package app.bridge;

import com.bumptech.glide.load.Key;

/**
 * An in-memory cache that stores {@link Resource}s by {@link Key}.
 */
public interface MemoryCache {
  /** Removes the {@link Resource} with the given key and returns it, if any. */
  Resource<?> removeResource(Key key);

  /**
   * Caches the given {@link Resource} with the given key, and returns the previous {@link
   * Resource} if any.
   */
  Resource<?> putResource(Key key, Resource<?> resource);

  /**
   * Clears all items in the memory cache.
   */
  void clearAll();

  /**
   * No trim levels are defined here. How much each level drops is up to the implementation.
   */
  void trimMemory(int trimLevel);

  /**
   * Sets a {@link MemoryCache.ResourceRemovedListener} on this {@link MemoryCache} which receives
   * an event when any {@link Resource} is removed from the cache.
   *
   * @param listener 资源删除的监听器
   */
  void setResourceRemovedListener(ResourceRemovedListener listener);

  interface ResourceRemovedListener {
    /** Called when a resource has been removed from the cache. */
    void onResourceRemoved(Resource<?> removed);
  }
}
