// Stand-in for the uCrop library (not served here; its crop screen can't be had): crops each
// picture to the centred rectangle of the chosen aspect ratio, loading it through the given engine,
// writes the destination (and siblings of it for further pictures) and returns the result to the
// fragment under the request code, with the extras the picture selector reads.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCrop {
    private static final String EXTRA = "com.yalantis.ucrop.";
    private final Uri destination;
    private final List<String> sources;
    private Options options = new Options();
    private UCropImageEngine engine;

    public static class Options {
        float ratioX;
        float ratioY;

        public void withAspectRatio(float x, float y) {
            ratioX = x;
            ratioY = y;
        }
    }

    private UCrop(Uri source, Uri destination, List<String> sources) {
        this.destination = destination;
        this.sources = sources == null || sources.isEmpty()
                ? Collections.singletonList(source.toString()) : sources;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        this.engine = engine;
    }

    /**
     * Unlike uCrop, which opens its crop screen through the fragment and waits for the user, this
     * stub shows nothing: it crops every picture in turn and then calls the fragment's
     * onActivityResult directly with the collected extras.
     */
    public void start(final Activity activity, final Fragment fragment, final int requestCode) {
        final JSONArray outputs = new JSONArray();
        final Intent data = new Intent();
        crop(activity, 0, outputs, data, new Runnable() {
            @Override
            public void run() {
                if (sources.size() > 1) {
                    data.putExtra(EXTRA + "OutputUri", outputs.toString());
                }
                fragment.onActivityResult(requestCode, data.hasExtra(EXTRA + "Error") ? 96 : Activity.RESULT_OK, data);
            }
        });
    }

    /** Crops source i, then the next ones, then runs done. */
    private void crop(final Activity activity, final int i, final JSONArray outputs, final Intent data, final Runnable done) {
        if (i == sources.size() || data.hasExtra(EXTRA + "Error")) {
            done.run();
            return;
        }
        final String path = sources.get(i);
        Uri source = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        // Loaded at its own size, at most 2048 pixels on its longer side.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception e) {
            bounds.outWidth = bounds.outHeight = 2048;
        }
        float scale = Math.min(1f, 2048f / Math.max(1, Math.max(bounds.outWidth, bounds.outHeight)));
        engine.loadImage(activity, source, Math.max(1, Math.round(bounds.outWidth * scale)),
                Math.max(1, Math.round(bounds.outHeight * scale)), new UCropImageEngine.OnCallbackListener<Bitmap>() {
            boolean called;

            @Override
            public void onCall(Bitmap bitmap) {
                if (called) {
                    return;
                }
                called = true;
                try {
                    if (bitmap == null) {
                        throw new IllegalStateException("Can't load " + path);
                    }
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    if (options.ratioX > 0 && options.ratioY > 0) {
                        w = Math.min(w, Math.round(h * options.ratioX / options.ratioY));
                        h = Math.min(h, Math.round(w * options.ratioY / options.ratioX));
                    }
                    // The crop is always the largest rectangle of the chosen ratio, centred in the
                    // picture (for a 1000x600 picture at 1:1, 600x600 at offset 200,0), whereas
                    // uCrop lets the user move, zoom and rotate the frame first.
                    int x = (bitmap.getWidth() - w) / 2;
                    int y = (bitmap.getHeight() - h) / 2;
                    File dest = new File(destination.getPath());
                    File out = i == 0 ? dest : new File(dest.getParentFile(), i + "_" + dest.getName());
                    try (OutputStream stream = new FileOutputStream(out)) {
                        Bitmap.createBitmap(bitmap, x, y, w, h).compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    }
                    data.putExtra(EXTRA + "OutputUri", Uri.fromFile(out)).putExtra(EXTRA + "ImageWidth", w)
                            .putExtra(EXTRA + "ImageHeight", h).putExtra(EXTRA + "OffsetX", x)
                            .putExtra(EXTRA + "OffsetY", y).putExtra(EXTRA + "CropAspectRatio", (float) w / h);
                    outputs.put(new JSONObject().put("outPutPath", out.getPath()).put("imageWidth", w)
                            .put("imageHeight", h).put("offsetX", x).put("offsetY", y)
                            .put("aspectRatio", (double) w / h));
                } catch (Exception e) {
                    data.putExtra(EXTRA + "Error", e);
                }
                crop(activity, i + 1, outputs, data, done);
            }
        });
    }
}
