package app.bridge;

/**
 * An application that hosts a React Native instance.
 */
public interface ReactApplication {
    ReactNativeHostBase getReactNativeHost();
}
