// Stand-in for the com.facebook.react.PackageList that React Native's autolinking generates.
package com.facebook.react;

import java.util.ArrayList;

/**
 * The packages of the JS app's native dependencies, linked in automatically. None of those
 * dependencies is part of this build, so the list is empty.
 */
public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        // The generated list always starts with MainReactPackage; this one is empty.
        return new ArrayList<>();
    }
}
