/*
 * Serves a photo library from an in-memory SQLite table named files, registered as the content
 * provider for authority media. install creates the provider, writes two pictures and a video file
 * into the camera folder, and adds a row for each. query builds SQL from the projection,
 * selection, sort order and limit/offset arguments, while openFile and getType find a row by the
 * URI's last path segment taken as _id. Thumbnail queries return no rows, and insert, delete and
 * update change nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The device's photo library (MediaStore, authority "media"): the pictures and the video the
 * device makes at start, served the way apps query it (SQL selection, sort and limit/offset
 * query-args) and opened by content URI.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created in onCreate, which setupContentProvider runs before add is used.
     */
    private SQLiteDatabase db;

    /** Registers the library with a big noisy picture, a small plain one and a 3 s video; names them. */
    public static String install() throws Exception {
        MediaStoreProvider library = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        library.add(picture(new File(dir, "noise.jpg"), 800, 600, true), "image/jpeg", 800, 600, 0);
        library.add(picture(new File(dir, "plain.png"), 300, 200, false), "image/png", 300, 200, 0);
        File video = new File(dir, "clip.mp4");
        // The video file is 4096 zero bytes; its size, frame and 3000 ms duration exist only in
        // its row.
        Files.write(video.toPath(), new byte[4096]);
        library.add(video, "video/mp4", 320, 240, 3000);
        // Lists whatever the folder holds, so files from earlier runs appear too, and the order is
        // not fixed.
        return "photo library: " + String.join(", ", dir.list());
    }

    /** Writes a picture: random pixels (big file) or a colour ramp (small file). */
    public static File picture(File file, int width, int height, boolean noise) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so a picture of the same width always gets the same pixels.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The ramp's red channel grows left to right and green top to bottom, with blue
                // fixed. For example, x = 150 of 300 gives red 127.
                image.setRGB(x, y, noise ? random.nextInt() : (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
            }
        }
        String name = file.getName();
        // The format name comes from the extension, with jpg written as jpeg: noise.jpg uses
        // "jpeg" and plain.png uses "png".
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), file);
        return file;
    }

    public void add(File file, String mime, int width, int height, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        // Video rows get media_type 3 and all others 1.
        values.put("media_type", mime.startsWith("video") ? 3 : 1);
        values.put("width", width);
        values.put("height", height);
        values.put("duration", duration);
        values.put("_size", file.length());
        // The bucket is the parent path's hashCode, so all files in one folder share a bucket.
        values.put("bucket_id", file.getParent().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        // Dates are seconds, not milliseconds.
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", System.currentTimeMillis() / 1000);
        values.put("orientation", 0);
        db.insert("files", null, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, orientation INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (uri.getPath().contains("thumbnails")) {
            // The cursor has the requested columns and no rows.
            return new MatrixCursor(projection);
        }
        // The projection's column names are joined verbatim; a null projection selects every
        // column.
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM files";
        String where = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String order = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        // Applies only when no SQL limit string is given. A limit of 20 with offset 40 gives "20
        // OFFSET 40", and a missing offset reads as 0.
        if (limit == null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET);
        }
        sql += (where == null ? "" : " WHERE " + where) + (order == null ? "" : " ORDER BY " + order)
                + (limit == null ? "" : " LIMIT " + limit);
        // The selection arguments are bound to the ? placeholders in the WHERE text.
        return db.rawQuery(sql, args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The old-style query packs its arguments into a Bundle for the other overload; null
        // values simply stay null there.
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, args, null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The row is found by the _id in the URI's last segment, and the file always opens
        // read-only whatever mode is asked for. An unknown id throws FileNotFoundException.
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[]{uri.getLastPathSegment()})) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id=?", new String[]{uri.getLastPathSegment()})) {
            // Null when no row has that _id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
