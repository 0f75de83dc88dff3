/*
 * Exercises small library-facing classes directly under Robolectric, without starting the app. Two
 * of the tests drive Glide ModelLoaders through fetch, which records whatever the fetcher hands
 * its callback. read compares byte ranges of asset streams and descriptors. The remaining checks
 * cover the error maps, the key-press event, the file helper and the span parameters.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private static final String ASSET = "images/android-logo-mask.png";

    /** What a fetcher hands its callback: the data, or the failure. */
    private static <T> Object fetch(ModelLoader<Object, T> loader, Object model) {
        // A one-element array lets the anonymous callback write the result back. This only works
        // because these fetchers call back before loadData returns; otherwise fetch would return
        // null.
        final Object[] result = new Object[1];
        loader.buildLoadData(model, 0, 0, new Options()).fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<T>() {
            public void onDataReady(T data) {
                result[0] = data;
            }

            public void onLoadFailed(Exception e) {
                result[0] = e;
            }
        });
        return result[0];
    }

    /**
     * Skips skip bytes, then reads until length bytes are collected or read returns 0 or -1 at end
     * of stream. For example, length 20000 takes reads of 8192, 8192 and 3616 bytes.
     */
    private static byte[] read(InputStream in, long skip, long length) throws Exception {
        in.skip(skip);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; out.size() < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - out.size()))) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * A stream loader and a descriptor loader must both yield the asset's exact bytes, and must
     * both fail through onLoadFailed for a missing asset.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void assetUrisLoadAsStreamAndFileDescriptor() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        AssetFileDescriptor fd = assets.openFd(ASSET);
        // The reference bytes come from a plain AssetManager stream, capped at the descriptor's
        // length.
        byte[] expected = read(assets.open(ASSET), 0, fd.getLength());
        Uri uri = Uri.parse("file:///android_asset/" + ASSET);
        ModelLoader streams = new AssetUriLoader.AssetStreamFactory(assets).build(null);
        ModelLoader descriptors = new AssetUriLoader.AssetFileDescriptorFactory(assets).build(null);

        assertTrue(streams.handles(uri));
        assertFalse(streams.handles(Uri.parse("file:///sdcard/" + ASSET)));
        assertFalse(descriptors.handles(Uri.parse("content://android_asset/" + ASSET)));
        assertArrayEquals(expected, read((InputStream) fetch(streams, uri), 0, expected.length));
        ParcelFileDescriptor pfd = (ParcelFileDescriptor) fetch(descriptors, uri);
        // The descriptor opens the whole containing file, so the asset starts at getStartOffset
        // and that many bytes are skipped first.
        assertArrayEquals(expected, read(new FileInputStream(pfd.getFileDescriptor()), fd.getStartOffset(), expected.length));
        assertTrue(fetch(streams, Uri.parse("file:///android_asset/missing.png")) instanceof Exception);
        assertTrue(fetch(descriptors, Uri.parse("file:///android_asset/missing.png")) instanceof Exception);
    }

    @Test
    public void identityLoaderHandsTheModelBackLocally() {
        Object model = new Object();
        ModelLoader<Object, Object> loader = ModelIdentityLoader.Factory.<Object>getInstance().build(null);
        assertTrue(loader.handles(model));
        assertSame(model, fetch(loader, model));
        assertEquals(DataSource.LOCAL, loader.buildLoadData(model, 0, 0, new Options()).fetcher.getDataSource());
    }

    @Test
    public void smallHelpers() throws Exception {
        // Each map prints message first and then key, so the key passed in is carried into the
        // map.
        assertEquals("{message=Invalid key, key=k}", ErrorMapFactory.invalidKey("k").toHashMap().toString());
        // With a null argument, only the message entry is present.
        assertEquals("{message=Database Error}", ErrorMapFactory.databaseError(null).toHashMap().toString());
        assertEquals("Invalid Value", ErrorMapFactory.invalidValue("v").getString("message"));

        KeyPressEvent key = new KeyPressEvent(7, "Enter");
        assertEquals("topKeyPress", key.getEventName());
        assertEquals("Enter", key.getEventData().getString("key"));
        assertEquals(7, key.getViewTag());
        assertFalse(key.canCoalesce());

        FileHelper files = new FileHelper();
        File file = File.createTempFile("file", ".txt");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertTrue(files.fileExists(files.createFile(file.getPath())));
        assertEquals(3, files.getFileLength(file));
        assertTrue(file.delete());
        assertFalse(files.fileExists(file));
        // A file that no longer exists reports a length of 0 instead of throwing.
        assertEquals(0, files.getFileLength(file));

        assertTrue(new EnabledByDefault().isEnabled());

        // Values these arguments do not set are left at -1, as shown by spacingTop and align.
        SpannableParams params = SpannableParams.create(new SpannableString("ab"), 1, 3, 2, 0, true);
        assertTrue(params.reversed);
        assertFalse(params.bold);
        assertEquals(-1f, params.spacingTop, 0f);
        assertEquals(-1, params.align);
        assertEquals(2, params.maxLines);
    }
}
