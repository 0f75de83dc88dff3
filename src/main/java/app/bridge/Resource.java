package app.bridge;

/**
 * A resource that wraps a value of a particular type.
 *
 * @param <Z> The type of data returned by this resource.
 */
public interface Resource<Z> {

    /**
     * Returns the {@link java.lang.Class} of the wrapped resource.
     * @return Class
     */
    Class<Z> getResourceClass();

    /**
     * Returns the wrapped resource.
     *
     * @return T
     */
    Z get();

    /**
     * Returns the size of the wrapped resource.
     *
     * @return int
     */
    int getSize();

    /**
     * Cleans up and recycles internal resources.
     */
    void recycle();
}
