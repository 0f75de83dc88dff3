/*
 * Picks images and videos through PictureHelper, compresses image files, and converts results into
 * JavaScript arrays. Each picker or compressor returns an Rx stream. The success consumer resolves
 * the promise with a converted array, and the error consumer rejects it. convertMedias is shared
 * by the image and video pickers so both return the same record shape.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.functions.Consumer;
import app.bridge.PictureHelper;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = "MediaModule")
public class MediaModule extends ReactContextBaseJavaModule {
    public static final String NAME = "MediaModule";

    @Override
    public String getName() {
        return NAME;
    }

    public MediaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Each picked item becomes a map with path, compressPath, cutPath, type (the MIME type),
     * duration, width and height. List order is kept.
     */
    private WritableArray convertMedias(List<LocalMedia> list) {
        WritableArray array = Arguments.createArray();
        for (LocalMedia media : list) {
            WritableMap map = Arguments.createMap();
            map.putString("path", media.getPath());
            map.putString("compressPath", media.getCompressPath());
            map.putString("cutPath", media.getCutPath());
            map.putString("type", media.getMimeType());
            map.putDouble("duration", media.getDuration());
            map.putInt("width", media.getWidth());
            map.putInt("height", media.getHeight());
            array.pushMap(map);
        }

        return array;
    }

    @ReactMethod
    public void clear() {
        // Resets the picture helper; it has no promise, so JavaScript gets no completion signal.
        PictureHelper.reset();
    }

    @ReactMethod
    public void compressImage(ReadableMap options, final Promise promise) {
        // The paths array is required; its strings are copied in order into a plain list for the
        // helper.
        List<String> files = new ArrayList<>();
        ReadableArray paths = options.getArray("paths");
        for (int i = 0; i < paths.size(); i++) {
            files.add(paths.getString(i));
        }
        PictureHelper.compressImages(getCurrentActivity(), files)
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        WritableArray array = Arguments.createArray();
                        // Compressed paths are pushed in the order the helper emits them.
                        for (int i = 0; i < strings.size(); i++) {
                            array.pushString(strings.get(i));
                        }
                        promise.resolve(array);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }

    @ReactMethod
    public void openImage(ReadableMap options, final Promise promise) {
        // Defaults apply when a key is missing: 1024 KB size limit, a single image, and no
        // cropping when cropOption is absent.
        int maxKB = 1024;
        if (options.hasKey("maxKB")) {
            maxKB = options.getInt("maxKB");
        }
        int maxNum = 1;
        if (options.hasKey("maxNum")) {
            maxNum = options.getInt("maxNum");
        }
        ReadableMap cropOption = null;
        if (options.hasKey("cropOption")) {
            cropOption = options.getMap("cropOption");
        }
        // Picking is tied to the current activity; the promise settles only when the helper's
        // stream emits or fails.
        PictureHelper.pickImages(getCurrentActivity(), maxNum, maxKB, cropOption)
                .subscribe(new Consumer<List<LocalMedia>>() {
                    @Override
                    public void accept(List<LocalMedia> list) throws Exception {
                        WritableArray array = convertMedias(list);
                        promise.resolve(array);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }

    @ReactMethod
    public void openVideo(final Promise promise) {
        // Video picking takes no options and returns the same record shape as openImage.
        PictureHelper.pickVideos(getCurrentActivity())
                .subscribe(new Consumer<List<LocalMedia>>() {
                    @Override
                    public void accept(List<LocalMedia> list) throws Exception {
                        promise.resolve(convertMedias(list));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }
}
