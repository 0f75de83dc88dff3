/*
 * Supplies one shared ImageEngine that the picture selector calls to put images into ImageViews
 * through Glide. Every load goes through load(), which skips invalid contexts and, when given a
 * positive size, asks Glide for that size with a centre crop. Pause and resume pass Glide's
 * request control on to the same context after the same validity check.
 */
package app.bridge;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image loading, done by Glide; nothing is loaded for a context that is
 * no longer valid.
 */
public class ImageEngineProvider {
    /**
     * One stateless instance for the whole process; get() always returns it.
     */
    private static final ImageEngine engine = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Width and height of 0 mean no resize, so Glide loads the image at the view's own
            // size.
            load(context, url, imageView, 0, 0);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            load(context, url, imageView, maxWidth, maxHeight);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // Album covers are requested at 180×180 and grid cells at 200×200, both centre-cropped
            // to fill the square.
            load(context, url, imageView, 180, 180);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            load(context, url, imageView, 200, 200);
        }

        @Override
        public void pauseRequests(Context context) {
            // Glide.with refuses a destroyed activity, so the check keeps pause and resume from
            // throwing while a screen closes.
            if (ContextChecker.isValid(context)) {
                Glide.with(context).pauseRequests();
            }
        }

        @Override
        public void resumeRequests(Context context) {
            if (ContextChecker.isValid(context)) {
                Glide.with(context).resumeRequests();
            }
        }
    };

    private static void load(Context context, String url, ImageView imageView, int width, int height) {
        if (!ContextChecker.isValid(context)) {
            return;
        }
        RequestBuilder<?> request = Glide.with(context).load(url);
        // Both sides must be positive. If either is 0, the image loads unresized and uncropped.
        if (width > 0 && height > 0) {
            request = request.override(width, height).centerCrop();
        }
        request.into(imageView);
    }

    public static ImageEngine get() {
        return engine;
    }
}
