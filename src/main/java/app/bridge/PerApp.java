/*
 * Caches one value per MediaApplication instance and lazily rebuilds it from the factory. Callers
 * get a fresh value after the process's application object changes.
 */
package app.bridge;

import com.symevex.app.MainApplication;

import java.util.concurrent.Callable;

/**
 * A value that lives as long as the app's process: each new MainApplication gets a new one.
 */
final class PerApp<T> {
    private final Callable<T> factory;
    /**
     * Compared by identity with MainApplication.getInstance(). A different instance means the
     * cached value is stale.
     */
    private Object app;
    private T value;

    PerApp(Callable<T> factory) {
        this.factory = factory;
    }

    /**
     * Synchronized so two threads seeing a new application do not both call the factory. A failing
     * factory surfaces as IllegalStateException, and app is already updated by then, so the next
     * call returns the old value unless the application changes again.
     */
    synchronized T get() {
        if (app != MainApplication.getInstance()) {
            app = MainApplication.getInstance();
            try {
                value = factory.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
