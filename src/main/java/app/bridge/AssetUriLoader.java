package app.bridge;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads {@link InputStream}s and {@link ParcelFileDescriptor}s for {@link Uri}s with the
 * file scheme pointing to local assets.
 *
 * @param <Data> The type of data that can be obtained for uri (this loader
 *               supports {@link InputStream} or {@link ParcelFileDescriptor}.
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  // Length of "file:///android_asset/".
  public static final int ASSET_PREFIX_LENGTH = 22;

  public final AssetManager assetManager;
  public final AssetFetcherFactory<Data> factory;

  /**
   * Factory for producing DataFetchers for local assets from File Uris for a given data-type.
   *
   * @param <Data> The type of data that can be obtained for uri (this loader
   *               supports {@link InputStream} or {@link ParcelFileDescriptor}.
   */
  public interface AssetFetcherFactory<Data> {
    DataFetcher<Data> createFetcher(AssetManager assetManager, String assetPath);
  }

  public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
    this.assetManager = assetManager;
    this.factory = factory;
  }

  @Override
  public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
    return new LoadData<>(new ObjectKey(uri), factory.createFetcher(assetManager, uri.toString()
        .substring(ASSET_PREFIX_LENGTH)));
  }

  @Override
  public boolean handles(Uri uri) {
    // Accepts any file URI whose first path segment is android_asset. buildLoadData relies on this
    // check having passed.
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  /**
   * Self providing factory for load ParcelFileDescriptors.
   */
  public static class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
      AssetFetcherFactory<ParcelFileDescriptor> {

    public final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    /**
     * Uses the manager passed in, not the field. The field is used only by build.
     */
    @Override public DataFetcher<ParcelFileDescriptor> createFetcher(AssetManager assetManager,
      String path) {
      return new FileDescriptorAssetPathFetcher(assetManager, path);
    }

    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      // The loader uses this same factory to create its fetchers.
      return new AssetUriLoader<>(assetManager, this);
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Self providing factory for load InputStreams.
   */
  public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
        AssetFetcherFactory<InputStream> {
    public final AssetManager assetManager;

      public AssetStreamFactory(AssetManager assetManager) {
        this.assetManager = assetManager;
      }

      @Override
      public DataFetcher<InputStream> createFetcher(AssetManager assetManager, String path) {
        // Uses the manager passed in, not the field. The field is used only by build.
        return new StreamAssetPathFetcher(assetManager, path);
      }

      @Override
      public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new AssetUriLoader<>(assetManager, this);
      }

      @Override
      public void teardown() {
        // Do nothing.
      }
  }
}
