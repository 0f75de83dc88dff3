/*
 * Turns a URI into a decoded Bitmap on RxJava's io scheduler. open() picks the source by scheme.
 * http(s) goes through a file in CacheManager's disk cache, android_asset file URIs go to
 * AssetManager, and everything else goes to the ContentResolver. load() reads the whole stream,
 * decodes it, and scales it down only when an ImageSize is given.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.symevex.app.MainApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a picture from an http(s), file, content or asset (file:///android_asset/...) URI, off the
 * main thread; downloads are kept in the disk cache. With a size, the picture is scaled down to fit it.
 */
public class ImageLoader {
    /**
     * Nothing is read until the Observable is subscribed, and each subscription reads the source
     * again. A stream that cannot be decoded ends the Observable with an IOException.
     */
    public static Observable<Bitmap> load(final Uri uri, final ImageSize size) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                byte[] data;
                try (InputStream in = open(MainApplication.getInstance(), uri)) {
                    data = in.readAllBytes();
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new IOException("Not a picture: " + uri);
                }
                // The smaller ratio keeps the aspect ratio inside the box. For example, a 400×200
                // bitmap with size 100×100 gives min(0.25, 0.5) = 0.25, so the result is 100×50. A
                // ratio of 1 or more leaves the bitmap as it is, so pictures are never enlarged.
                float scale = size == null ? 1 : Math.min((float) size.width / bitmap.getWidth(),
                        (float) size.height / bitmap.getHeight());
                if (scale < 1) {
                    // Math.max(1, …) keeps each side at least one pixel when a tiny box would
                    // round it to zero.
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // The cache file is named by the hex of the URL string's hashCode, so a later load of
            // the same URL reads the file instead of downloading.
            File file = new File(CacheManager.getInstance().getDiskCache().getDirectory(),
                    Integer.toHexString(uri.toString().hashCode()));
            if (!file.exists()) {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    Files.copy(in, file.toPath());
                } catch (IOException e) {
                    // A failed download deletes the partly written file, so a broken copy is never
                    // taken for a cached one.
                    file.delete();
                    throw e;
                }
            }
            return Files.newInputStream(file.toPath());
        }
        if ("file".equals(scheme) && path != null && path.startsWith("/android_asset/")) {
            return context.getAssets().open(path.substring("/android_asset/".length()));
        }
        // content and other file URIs, and any other scheme, are opened by the ContentResolver.
        return context.getContentResolver().openInputStream(uri);
    }
}
