package app.bridge;

/**
 * An interface for interacting with array types.
 *
 * @param <T> The actual type of the array.
 */
public interface ArrayAdapter<T>
{
	/**
	 * Returns the length of the given array.
	 *
	 * @param array The array.
	 * @return The length of the array.
	 */
    int getArrayLength(T array);

	/**
	 * Returns a new array with the given length.
	 *
	 * @param size The length of the array to return.
	 * @return The new array.
	 */
	T newArray(int size);

    /**
     * Tag identifying this adapter, as supplied by each implementation.
     */
    String getTag();

    /**
     * Size of a single element of the array type, as defined by implementations.
     */
    int getElementSize();
}
