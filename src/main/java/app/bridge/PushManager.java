/*
 * Keeps the app's push state in the private "push" SharedPreferences and hands push messages to JS
 * through a per-app BehaviorSubject. register() must run before the token, alias and enabled calls
 * can succeed. The token and alias operations check for it and fail otherwise. start() turns an
 * opening intent's payload into a message unless push has been disabled.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.symevex.app.MainApplication;

import org.json.JSONObject;

import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's side of the push service (the service itself can't be had): the device token issued
 * once after consent, an alias per account and the enabled switch, all kept; and the push
 * messages, such as the payload of a notification that opened the app.
 */
public class PushManager {
    /** The extra of MainActivity's intent that carries a notification's payload (JSON text). */
    public static final String EXTRA_PAYLOAD = "push_payload";
    /**
     * The token's presence in preferences is what marks the app as registered.
     */
    private static final String TOKEN_KEY = "push_token";
    private static final String ENABLED_KEY = "push_enabled";
    /** Keeps the latest message, so a module created later still receives it. */
    private static final PerApp<BehaviorSubject<JSONObject>> messages = new PerApp<>(BehaviorSubject::create);

    public static Subject<JSONObject> getInstance() {
        return messages.get();
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /** Delivers the payload of the notification that opened the activity, while push is enabled. */
    public static void start(Activity activity) {
        String payload = activity.getIntent().getStringExtra(EXTRA_PAYLOAD);
        // Push counts as enabled until disable() has stored false, so a fresh install delivers
        // payloads.
        if (payload != null && prefs().getBoolean(ENABLED_KEY, true)) {
            try {
                getInstance().onNext(new JSONObject(payload));
            } catch (Throwable e) {
                // Malformed JSON and any other failure go to CrashReporter instead of reaching the
                // activity.
                CrashReporter.report(e);
            }
        }
    }

    /** Registers with the push service (after consent): the token is issued once and kept. */
    static synchronized void register() {
        // Synchronized and checked first, so the token is created once per install and later calls
        // keep it. It is a random UUID without dashes, 32 hex characters, and commit writes it
        // before returning.
        if (!prefs().contains(TOKEN_KEY)) {
            prefs().edit().putString(TOKEN_KEY, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    private static String token() {
        String token = prefs().getString(TOKEN_KEY, null);
        if (token == null) {
            // An unregistered app makes every Observable built on token() end with this error.
            throw new IllegalStateException("push is not registered");
        }
        return token;
    }

    public static Observable<String> getDeviceToken() {
        return Observable.fromCallable(PushManager::token);
    }

    public static Observable<Boolean> setAlias(Context context, final String alias, final String account) {
        return Observable.fromCallable(() -> {
            // Called only for its check, so an alias cannot be set before registration.
            token();
            return prefs().edit().putString("alias_" + account, alias).commit();
        });
    }

    public static Observable<Boolean> removeAlias(Context context, final String alias, final String account) {
        return Observable.fromCallable(() -> {
            token();
            // Removal succeeds without writing when the stored alias for that account is a
            // different one or missing. Only a matching alias is deleted.
            return !alias.equals(prefs().getString("alias_" + account, null))
                    || prefs().edit().remove("alias_" + account).commit();
        });
    }

    public static Observable<Boolean> disable(Context context) {
        // Each returns commit's result: true when the flag was written to disk.
        return Observable.fromCallable(() -> prefs().edit().putBoolean(ENABLED_KEY, false).commit());
    }

    public static Observable<Boolean> enable(Context context) {
        return Observable.fromCallable(() -> prefs().edit().putBoolean(ENABLED_KEY, true).commit());
    }
}
