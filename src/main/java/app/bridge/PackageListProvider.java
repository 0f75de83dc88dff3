package app.bridge;

import java.util.ArrayList;

/**
 * The packages of the JS app's native dependencies, linked in automatically. None of those
 * dependencies is part of this build, so the list is empty.
 */
public class PackageListProvider {

    public PackageListProvider(ReactNativeHostBase reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
