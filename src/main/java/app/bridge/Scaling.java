/*
 * Holds the image scale types the app's views use by name.
 */
package app.bridge;

import android.widget.ImageView;

/**
 * How images are scaled into their views.
 */
public class Scaling {
    public static class ScaleType {
        /** The splash picture fills the screen. */
        public static final ImageView.ScaleType SPLASH_IMAGE = ImageView.ScaleType.CENTER_CROP;
    }
}
