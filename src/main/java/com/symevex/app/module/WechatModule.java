/*
 * Exposes WeChat SDK actions to JavaScript: opening the scanner, login, payment, mini program
 * launch, the install check and sharing. Each promise method builds the SDK request from the JS
 * map and hands it to WechatManager. It then subscribes to the returned stream, so an emitted
 * value resolves the promise and an error rejects it. Sharing first loads an image through
 * ImageLoader and only then builds and sends the message, chaining the two streams with flatMap.
 */
package com.symevex.app.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.bridge.ImageLoader;
import app.bridge.ImageSize;
import io.reactivex.ObservableSource;
import app.bridge.WechatManager;

import java.util.UUID;

@ReactModule(name = WechatModule.NAME)
public class WechatModule extends ReactContextBaseJavaModule {

    public WechatModule(ReactApplicationContext context) {
        super(context);
    }

    public static final String NAME = "WechatModule";

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openQrScan(){
        try {
            // Builds an explicit intent for the LauncherUI activity of package com.tencent.mm with
            // the scanner shortcut extra. Any exception, such as a missing app or no current
            // activity, is caught and ignored, and JS gets no result either way.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            getCurrentActivity().startActivity(intent);
        } catch (Exception e){
        }
    }

    @ReactMethod
    public void auth(final Promise promise){
        WechatManager.requestAuth().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                promise.resolve(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void pay(ReadableMap params, final Promise promise){
        PayReq req = new PayReq();

        req.appId = params.getString("appId");
        req.partnerId = params.getString("partnerId");
        req.prepayId = params.getString("prepayId");
        // The JS key is package while the field is packageValue, since package is a Java keyword;
        // the other keys match the field names.
        req.packageValue = params.getString("package");
        req.nonceStr = params.getString("nonceStr");
        req.timeStamp = params.getString("timeStamp");
        req.sign = params.getString("sign");

        WechatManager.pay(req)
                .subscribe(new Consumer() {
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

    @ReactMethod
    public void launchMiniApp(ReadableMap params, final Promise promise){
        String path = params.getString("path");
        String userName = params.getString("userName");
        int type = params.getInt("type");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // type goes straight into miniprogramType, so JS must send the SDK's numeric program type.
        req.miniprogramType = type;

        WechatManager.launchMiniProgram(req).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                promise.resolve(o);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void isAppInstalled(Promise promise){
        Activity activity = getCurrentActivity();
        // Resolves immediately with the result of WechatManager.isInstalled; there is no reject
        // path.
        promise.resolve(WechatManager.isInstalled(activity));
    }

    @ReactMethod
    public void share(final ReadableMap params, final Promise promise){
        String scene = params.getString("scene");
        final String type = params.getString("type");
        final String title = params.getString("title");
        final String desc = params.getString("desc");
        final String link = params.getString("link");
        String imgUrl = params.getString("imgUrl");
        final SendMessageToWX.Req request = new SendMessageToWX.Req();
        // Only the exact scene "timeline" posts to the timeline; any other value, null included,
        // falls back to a chat session.
        if ("timeline".equals(scene)) {
            request.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            request.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // Thumbnails are scaled down; images and mini programs load at full size
        ImageSize imageSize = null;
        // For type "webpage" or a null type the image is requested at 100 by 100; for "image" or
        // "program" imageSize stays null.
        if (!"image".equals(type) && !"program".equals(type)) {
            imageSize = new ImageSize(100, 100);
        }

        ImageLoader.load(Uri.parse(imgUrl), imageSize).flatMap(new Function<Bitmap, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Bitmap bitmap) throws Exception {
                WXMediaMessage message = new WXMediaMessage();

                message.title = title;
                message.description = desc;

                // Types other than "program" and "image", null included, fall to the last branch
                // and become a webpage share pointing at link.
                if ("program".equals(type)){
                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = link; // 兼容低版本的网页链接
                    miniProgramObject.userName = params.getString("userName");     // 小程序原始id
                    miniProgramObject.path = params.getString("path");            //小程序页面路径
                    message.mediaObject = miniProgramObject;
                    message.setThumbImage(bitmap);
                } else if ("image".equals(type)){
                    message.mediaObject = new WXImageObject(bitmap);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = link;
                    message.mediaObject = webpage;
                    message.setThumbImage(bitmap);
                }
                // Recycling must come after the message has taken the bitmap into its media object
                // or thumbnail; moving it earlier would hand those calls a recycled bitmap.
                bitmap.recycle();

                request.message = message;
                // A fresh random UUID gives each share request its own transaction id.
                request.transaction = UUID.randomUUID().toString();

                // Returning the share stream from flatMap makes the promise wait for the share
                // itself, not just the image load; a load failure skips the share and rejects.
                return WechatManager.shareMessage(request);
            }
        }).subscribe(new Consumer() {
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
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another native module registered under the same
        // name instead of failing registration.
        return true;
    }
}
