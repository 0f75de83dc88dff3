package app.bridge;

/**
 * The name JS knows a native module or view manager by.
 */
public @interface ModuleName {
    String name();
}
