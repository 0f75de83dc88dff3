package app.bridge;

public class BundleLoader {

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new AssertionError("Expected object to not be null!");
        }
        return value;
    }
}
