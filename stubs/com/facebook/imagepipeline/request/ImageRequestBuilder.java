// Stands in for Fresco's ImageRequestBuilder (the served Fresco needs native code that can't run
// here).
package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Builds an ImageRequest.
 */
public class ImageRequestBuilder {
    private final Uri source;

    private ImageRequestBuilder(Uri source) {
        this.source = source;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri source) {
        return new ImageRequestBuilder(source);
    }

    /** Glide shows an image once it is decoded; there is no progressive rendering to switch. */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    /**
     * Only the source reaches the request, whatever else was set.
     */
    public ImageRequest build() {
        return new ImageRequest(source);
    }
}
