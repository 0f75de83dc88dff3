/*
 * Stores the privacy response and the personalized-ad flag in the app_setup preferences, and
 * groups the app's startup steps by whether they need consent. preInit covers the steps that need
 * none; initSdks runs initSdk and then initAds, after which isAdEnabled reports true. Several
 * methods are aliases: setPrivacyMode and getMode use the same key as savePrivacyResponse and
 * getPrivacyResponse, and isAgreed equals isPrivacyAgreed.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.managers.GDTAdSdk;
import com.symevex.app.MainApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stored privacy choice (0 none, 1 agreed, 2 confirmed after rejecting) and the app's setup
 * steps before and after consent.
 */
public class AppSetupHelper {
    private static final String PRIVACY_KEY = "privacy_response";
    private static final String PERSONALIZED_AD_KEY = "personalized_ad";
    /** Whether the ad SDK has been started in this app. */
    private static final PerApp<AtomicBoolean> adEnabled = new PerApp<>(AtomicBoolean::new);

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_setup", Context.MODE_PRIVATE);
    }

    public static void savePrivacyResponse(Context context, int code) {
        // commit writes synchronously, so the value is on disk before the call returns and a read
        // right after sees it.
        prefs(context).edit().putInt(PRIVACY_KEY, code).commit();
    }

    public static int getPrivacyResponse(Context context) {
        // Returns 0 when nothing was ever stored.
        return prefs(context).getInt(PRIVACY_KEY, 0);
    }

    public static void setPrivacyMode(Context context, int mode) {
        savePrivacyResponse(context, mode);
    }

    public static int getMode(Context context) {
        return getPrivacyResponse(context);
    }

    public static boolean isPrivacyAgreed(Context context) {
        // Only code 1 counts as agreed; 2 (confirmed after rejecting) and 0 both give false.
        return getPrivacyResponse(context) == 1;
    }

    public static boolean isPrivacyAgreed() {
        // Reads through the application instance, so it works without a caller's context.
        return isPrivacyAgreed(MainApplication.getInstance());
    }

    public static boolean isAgreed(Context context) {
        return isPrivacyAgreed(context);
    }

    /** What needs no consent. */
    public static void preInit(MainApplication application) {
        application.initSoLoader();
        application.initPictureSelector();
    }

    public static void initSdks(MainApplication application) {
        initSdk(application);
        initAds(application);
    }

    /** The SDKs that need consent. */
    public static void initSdk(MainApplication application) {
        application.initX5Environment();
        PushManager.register();
    }

    public static void initAds(MainApplication application) {
        GDTAdSdk.init(application, SystemManager.getMetaData(application, "GDT_APP_ID"));
        // The flag is set only after init returns; if init throws, isAdEnabled stays false.
        adEnabled.get().set(true);
    }

    public static boolean isAdEnabled() {
        return adEnabled.get().get();
    }

    public static void setPersonalizedAdEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PERSONALIZED_AD_KEY, enabled).commit();
    }

    public static boolean isPersonalizedAdEnabled(Context context) {
        // Defaults to true until setPersonalizedAdEnabled stores a value.
        return prefs(context).getBoolean(PERSONALIZED_AD_KEY, true);
    }
}
