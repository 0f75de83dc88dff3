/*
 * Connects a Weibo share request to the answer that Weibo later delivers through the host
 * activity's result. share installs a fresh callback bound to its subscriber and starts the share.
 * onActivityResult, which the activity must forward, then passes the result intent to that same
 * handler and callback. Both are kept in static fields, so only the most recent share can be
 * settled.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The app's side of Weibo (app key: manifest WEIBO_APP_KEY): Weibo answers a share through an
 * activity result, which settles the pending share.
 */
public class WeiboManager {
    /**
     * Shared with onActivityResult, which stays a no-op until a share has created this handler.
     */
    private static WbShareHandler handler;
    /**
     * A later share replaces this callback, so the earlier subscriber then never gets an answer.
     */
    private static WbShareCallback pending;

    public static Observable<Boolean> share(final Activity activity, final WeiboMultiMessage message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                pending = new WbShareCallback() {
                    @Override
                    public void onWbShareSuccess() {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onWbShareCancel() {
                        emitter.onError(new Exception("Weibo: cancelled"));
                    }

                    @Override
                    public void onWbShareFail(String message) {
                        emitter.onError(new Exception("Weibo: " + message));
                    }
                };
                // A new handler is created for every share, bound to the activity that the current
                // subscriber passed in.
                handler = new WbShareHandler(activity, SystemManager.getMetaData(activity, "WEIBO_APP_KEY"));
                handler.shareMessage(message);
            }
        });
    }

    /**
     * requestCode and resultCode go unread; the handler reads the outcome from the intent alone
     * and calls one of pending's three methods.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.doResultIntent(data, pending);
        }
    }
}
