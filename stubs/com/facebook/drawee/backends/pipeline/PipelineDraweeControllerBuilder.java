// Stands in for Fresco's PipelineDraweeControllerBuilder (the served Fresco needs native code that
// can't run here).
package com.facebook.drawee.backends.pipeline;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Builds the controller of a SimpleDraweeView: it loads the request's image with Glide.
 */
public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    /** Glide plays animated images by itself. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    /** The view's previous load is replaced by Glide when the new one starts. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    /**
     * Unlike Fresco's controller, nothing loads until onAttach, and then Glide loads only the
     * source URI.
     */
    public DraweeController build() {
        final ImageRequest request = this.request;
        return new DraweeController() {
            @Override
            public void onAttach(ImageView view) {
                Glide.with(view).load(request.getSourceUri()).into(view);
            }
        };
    }
}
