package app.bridge;

/**
 * Marker interface without members.
 */
public interface Marker {
}
