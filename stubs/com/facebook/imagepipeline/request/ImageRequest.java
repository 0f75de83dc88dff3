// Stands in for Fresco's ImageRequest (the served Fresco needs native code that can't run here).
package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * An image to load.
 */
public class ImageRequest {
    /**
     * Keeps only the source; Fresco's request also carries resize and decode options.
     */
    private final Uri source;

    ImageRequest(Uri source) {
        this.source = source;
    }

    public Uri getSourceUri() {
        return source;
    }
}
