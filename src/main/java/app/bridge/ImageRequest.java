package app.bridge;

import android.net.Uri;

/**
 * An image to load.
 */
public class ImageRequest {
    final Uri source;

    ImageRequest(Uri source) {
        this.source = source;
    }
}
