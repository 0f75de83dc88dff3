package app.bridge;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A model loader that hands the model itself back as the loaded data.
 *
 * @param <Model> The type of the model.
 */
public class ModelIdentityLoader<Model> implements ModelLoader<Model, Model> {
  /**
   * Holds no state, so one unchecked shared instance serves every model type.
   */
  public static final ModelIdentityLoader<?> INSTANCE = new ModelIdentityLoader<>();

  @SuppressWarnings("unchecked")
  public static <T> ModelIdentityLoader<T> getInstance() {
    return (ModelIdentityLoader<T>) INSTANCE;
  }

  @Deprecated
  public ModelIdentityLoader() { }

  @Override
  public LoadData<Model> buildLoadData(Model model, int width, int height,
                                       Options options) {
    // The key wraps the model, so equal models share cache entries. The fetcher returns the model
    // itself, without I/O.
    return new LoadData<>(new ObjectKey(model), new ModelDataFetcher<>(model));
  }

  @Override
  public boolean handles(Model model) {
    // Accepts any model, so it matches every request it is offered.
    return true;
  }

  /**
   * Factory that hands out the shared {@link ModelIdentityLoader}.
   *
   * @param <Model> The type of the model.
   */
  public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {
    /**
     * Shared factory. build always returns the shared loader, and teardown has nothing to release.
     */
    public static final ModelIdentityLoader.Factory<?> FACTORY = new ModelIdentityLoader.Factory<>();

    @SuppressWarnings("unchecked")
    public static <T> ModelIdentityLoader.Factory<T> getInstance() {
      return (ModelIdentityLoader.Factory<T>) FACTORY;
    }

    @Deprecated
    public Factory() { }

    @Override
    public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
      return ModelIdentityLoader.getInstance();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * A fetcher that hands the model itself back as the requested data.
   *
   * @param <Model> The model type.
   */
  public static class ModelDataFetcher<Model> implements DataFetcher<Model> {
    public final Model model;

    public ModelDataFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Model> callback) {
      // Data is ready at once, on the calling thread. Priority is ignored.
      callback.onDataReady(model);
    }

    @Override
    public void cleanup() {
      // Do nothing
    }

    @Override
    public void cancel() {
      // Do nothing.
    }


    @Override
    @SuppressWarnings("unchecked")
    public Class<Model> getDataClass() {
      // Uses the model's runtime class, so the model must not be null.
      return (Class<Model>) model.getClass();
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

}
