/*
 * Shares text, optionally with an image, through WeiboManager and reports the outcome to
 * JavaScript as WeiboModule. The text object is always attached. For type image the picture is
 * loaded at full size and attached before WeiboManager.share runs, while other types share at
 * once. Activity results reach WeiboManager through this module, which the constructor registers
 * for activity events.
 */
package com.symevex.app.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import app.bridge.ImageLoader;
import io.reactivex.ObservableSource;
import app.bridge.WeiboManager;

@ReactModule(name = WeiboModule.NAME)
public class WeiboModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String NAME = "WeiboModule";

    public WeiboModule(ReactApplicationContext context){
        super(context);
        // Registering in the constructor means results are forwarded for as long as the module
        // exists; without it onActivityResult would never be called.
        context.addActivityEventListener(this);
    }

    @ReactMethod
    public void share(ReadableMap params, final Promise promise){
        String type = params.getString("type");
        String title = params.getString("title");
        String desc = params.getString("desc");
        String link = params.getString("link");
        String imgUrl = params.getString("imgUrl");

        final WeiboMultiMessage message = new WeiboMultiMessage();

        TextObject t = new TextObject();
        t.title = title;
        t.text = desc;
        t.actionUrl = link;

        message.textObject = t;

        Observable<?> disposable;
        // type must be non-null here because equals is called on it; only "image" loads a picture,
        // and every other value shares the text alone.
        if (type.equals("image")) {
            final ImageObject imageObject = new ImageObject();
            imageObject.title = title;
            imageObject.actionUrl = link;

            message.imageObject = imageObject;

            // The image is loaded first and attached before sharing
            disposable = ImageLoader.load(Uri.parse(imgUrl), null)
                    .flatMap(new Function<Bitmap, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Bitmap bitmap) throws Exception {
                            imageObject.setImageData(bitmap);

                            // The current activity is looked up when the bitmap arrives, not when
                            // share was called.
                            return WeiboManager.share(getCurrentActivity(), message);
                        }
                    });
        } else {
            disposable = WeiboManager.share(getCurrentActivity(), message);
        }

        disposable.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                promise.resolve(null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                promise.reject(e);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its request code or the activity it came from.
        WeiboManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getName() {
        return NAME;
    }
}
