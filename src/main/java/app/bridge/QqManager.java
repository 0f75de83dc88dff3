/*
 * Bridges login and share to QQ's Tencent SDK as Observables. Each subscription stores a listener
 * in pending and starts the SDK call. QQ's answer arrives in the activity's onActivityResult,
 * which must forward it to onActivityResult here so the listener can end the Observable. The
 * Tencent instance is built lazily per application instance.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symevex.app.MainApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * The app's side of QQ (app id: manifest QQ_APP_ID): QQ answers through activity results, which
 * settle the pending login or share.
 */
public class QqManager {
    /**
     * The app id is read from manifest meta-data, and the instance is rebuilt if the application
     * object changes.
     */
    private static final PerApp<Tencent> tencent = new PerApp<>(() -> Tencent.createInstance(
            SystemManager.getMetaData(MainApplication.getInstance(), "QQ_APP_ID"), MainApplication.getInstance()));
    /**
     * One shared slot, so starting a new login or share replaces the listener of any request still
     * waiting.
     */
    private static IUiListener pending;

    public static boolean isAppInstalled(Activity activity) {
        return tencent.get().isQQInstalled(activity);
    }

    /** Logs in; gives the access token. */
    public static Observable<String> auth(Activity activity) {
        return request(activity, null).map(new Function<Object, String>() {
            @Override
            public String apply(Object response) throws Exception {
                // A response without access_token makes getString throw, which ends the Observable
                // with that error.
                return ((JSONObject) response).getString("access_token");
            }
        });
    }

    public static Observable<Object> share(Activity activity, Bundle bundle) {
        return request(activity, bundle);
    }

    private static Observable<Object> request(final Activity activity, final Bundle share) {
        // Each subscription starts a new login or share. Nothing happens until something
        // subscribes.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                pending = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String message) {
                        // Both an SDK error and a cancel end the stream as an error. Only a
                        // completed response emits a value.
                        emitter.onError(new Exception("QQ: " + message));
                    }

                    @Override
                    public void onCancel() {
                        emitter.onError(new Exception("QQ: cancelled"));
                    }
                };
                if (share == null) {
                    // A null bundle means login with the "all" scope; any bundle is treated as
                    // share content.
                    tencent.get().login(activity, "all", pending);
                } else {
                    tencent.get().shareToQQ(activity, share, pending);
                }
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to whichever listener is pending at that moment.
        Tencent.onActivityResultData(requestCode, resultCode, data, pending);
    }
}
