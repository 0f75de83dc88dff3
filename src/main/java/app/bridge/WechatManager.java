/*
 * Wraps each WeChat request in a cold Observable, so nothing reaches WeChat until something
 * subscribes. One shared IWXAPI, built from the application context and the manifest app id,
 * serves every call. send is the single path for all of them: it checks that WeChat is installed,
 * hands the request over, and turns WeChat's callback into exactly one success or one error.
 * requestAuth and launchMiniProgram then reshape the successful answer, while pay and shareMessage
 * pass it through unchanged.
 */
package app.bridge;

import android.app.Activity;

import com.symevex.app.MainApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * The app's side of WeChat: each request goes out with the app id from the manifest (WECHAT_APP_ID)
 * and the Observable gives WeChat's answer, or an error when WeChat is missing or refuses it.
 */
public class WechatManager {
    /**
     * Held in a PerApp and created by the supplier, so the app id is read from the manifest when
     * the API is first built rather than at class load.
     */
    private static final PerApp<IWXAPI> api = new PerApp<>(() -> WXAPIFactory.createWXAPI(
            MainApplication.getInstance(), SystemManager.getMetaData(MainApplication.getInstance(), "WECHAT_APP_ID")));

    private static IWXAPI api() {
        return api.get();
    }

    public static boolean isInstalled(Activity activity) {
        return api().isWXAppInstalled();
    }

    /**
     * Each subscription repeats the install check and sends the request again, so subscribing
     * twice sends it to WeChat twice.
     */
    private static Observable<BaseResp> send(final BaseReq req) {
        return Observable.create(new ObservableOnSubscribe<BaseResp>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseResp> emitter) {
                if (!api().isWXAppInstalled()) {
                    emitter.onError(new Exception("WeChat is not installed"));
                } else if (!api().sendReq(req, new IWXAPIEventHandler() {
                    @Override
                    public void onResp(BaseResp resp) {
                        // In the WeChat SDK an errCode of 0 means OK; any other code, including a
                        // user cancel, ends the stream with an error carrying errStr.
                        if (resp.errCode == 0) {
                            emitter.onNext(resp);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("WeChat: " + resp.errStr));
                        }
                    }
                })) {
                    // sendReq returned false, so WeChat will never call back; without this error
                    // the subscriber would wait forever.
                    emitter.onError(new Exception("WeChat did not take the request"));
                }
            }
        });
    }

    public static Observable<String> requestAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The cast on the response is sound because a SendAuth.Req is answered with a
        // SendAuth.Resp; the stream emits only its code.
        return send(req).map(new Function<BaseResp, String>() {
            @Override
            public String apply(BaseResp resp) {
                return ((SendAuth.Resp) resp).code;
            }
        });
    }

    public static Observable<BaseResp> pay(PayReq req) {
        return send(req);
    }

    public static Observable<Boolean> launchMiniProgram(WXLaunchMiniProgram.Req req) {
        // Any successful answer becomes true; failures still arrive through onError from send.
        return send(req).map(new Function<BaseResp, Boolean>() {
            @Override
            public Boolean apply(BaseResp resp) {
                return true;
            }
        });
    }

    public static Observable<BaseResp> shareMessage(SendMessageToWX.Req req) {
        return send(req);
    }
}
