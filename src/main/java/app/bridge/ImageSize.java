/*
 * An immutable bounding box, in pixels, that ImageLoader scales a decoded bitmap down to fit.
 */
package app.bridge;

/**
 * The box a loaded picture must fit in.
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
