package com.symevex.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import host.Device;
import host.MediaStoreProvider;

/** WeChat, QQ, Weibo and Alipay from the README's start, with those apps installed or not. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {
    private final Device device = new Device();
    private String img;

    @Before
    public void agree() throws Exception {
        device.start();
        device.tap("bt_agree", 1);
        // The value is already in quotes, so it can go straight into the JSON as a string.
        img = "\"file://" + MediaStoreProvider.picture(new File(device.app.getCacheDir(), "t.png"), 400, 200, false) + "\"";
    }

    private String call(String line) throws Exception {
        return device.run("call " + line);
    }

    private String lastLog(String tag) {
        // Takes the last entry logged under the tag; it throws if that tag has logged nothing.
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    private String wxShare(String scene, String type, String imgUrl) throws Exception {
        // imgUrl is inserted as given, so callers pass it with its own quotes. The fixed fields
        // give every share type what it might read.
        return call("WechatModule.share {\"scene\":\"" + scene + "\",\"type\":\"" + type + "\",\"title\":\"T\",\"desc\":\"D\","
                + "\"link\":\"https://x.example/a\",\"userName\":\"gh_1\",\"path\":\"p\",\"imgUrl\":" + imgUrl + "}");
    }

    @Test
    public void wechatLogsInSharesPaysAndOpensWithTheAppInstalled() throws Exception {
        assertEquals("resolve: false", call("WechatModule.isAppInstalled"));
        device.run("install com.tencent.mm");
        assertEquals("resolve: true", call("WechatModule.isAppInstalled"));
        // auth resolves to a 32-character lowercase hex code.
        assertTrue(call("WechatModule.auth").matches("resolve: \"[0-9a-f]{32}\""));
        assertEquals("resolve: null", wxShare("timeline", "webpage", img));
        // A timeline webpage share logs the link, title and description, plus a thumbnail: 400×200
        // becomes 100×50.
        assertTrue(lastLog("WeChat"), lastLog("WeChat").endsWith("share to timeline: webpage https://x.example/a \"T\" \"D\" thumb 100x50"));
        // Pay reaches WeChat, but the payment is answered as unpaid, which rejects the call.
        assertEquals("reject: WeChat: unpaid", call("WechatModule.pay {\"appId\":\"wx1\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"package\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}"));
        assertEquals("resolve: true", call("WechatModule.launchMiniApp {\"userName\":\"gh_1\",\"path\":\"p\",\"type\":0}"));
        // launchMiniApp without a userName rejects.
        assertTrue(call("WechatModule.launchMiniApp {\"path\":\"p\",\"type\":0}").startsWith("reject: "));
        String printed = device.printed("call WechatModule.openQrScan");
        // openQrScan must start WeChat's launcher activity outside the app with exactly these
        // flags.
        assertTrue(printed, printed.contains("started outside the app: Intent { act=android.intent.action.VIEW flg=0x14000000 cmp=com.tencent.mm/.ui.LauncherUI"));
    }

    @Test
    public void wechatShareChoosesSceneAndContentAndNeedsAppAndPicture() throws Exception {
        // Before install, both share and auth reject with the not-installed message.
        assertEquals("reject: WeChat is not installed", wxShare("timeline", "webpage", img));
        assertEquals("reject: WeChat is not installed", call("WechatModule.auth"));
        device.run("install com.tencent.mm");
        assertEquals("resolve: null", wxShare("session", "image", img));
        // An image share sends the picture at its full 400×200.
        assertTrue(lastLog("WeChat").endsWith("share to session: image 400x200 \"T\" \"D\""));
        assertEquals("resolve: null", wxShare("other", "program", img));
        // An unknown scene such as "other" falls back to session. A program share sends userName
        // and path with a full-size thumbnail.
        assertTrue(lastLog("WeChat").endsWith("share to session: program gh_1 p \"T\" \"D\" thumb 400x200"));
        // A picture that cannot be read makes the share reject with its path.
        assertTrue(wxShare("timeline", "webpage", "\"file:///nowhere.png\"").startsWith("reject: /nowhere.png"));
        device.run("uninstall com.tencent.mm");
        // isAppInstalled sees the uninstall at once.
        assertEquals("resolve: false", call("WechatModule.isAppInstalled"));
    }

    @Test
    public void qqLogsInAndSharesThroughActivityResults() throws Exception {
        String share = "QqModule.share {\"type\":\"image\",\"title\":\"T\",\"desc\":\"D\",\"imgUrl\":" + img + "}";
        assertEquals("resolve: false", call("QqModule.isAppInstalled"));
        // QQ rejects carry a "QQ: " prefix before the reason.
        assertEquals("reject: QQ: QQ is not installed", call(share));
        device.run("install com.tencent.mobileqq");
        assertEquals("resolve: true", call("QqModule.isAppInstalled"));
        assertTrue(call("QqModule.auth").matches("resolve: \"[0-9a-f]{32}\""));
        assertEquals("resolve: null", call(share));
        // A webpage share without a link rejects.
        assertEquals("resolve: null", call("QqModule.share {\"type\":\"webpage\",\"title\":\"T\",\"link\":\"https://x.example/a\"}"));
        assertEquals("reject: QQ: the share lacks what QQ needs", call("QqModule.share {\"type\":\"webpage\",\"title\":\"T\"}"));
    }

    @Test
    public void weiboSharesTextAndLoadedPicture() throws Exception {
        String text = "WeiboModule.share {\"type\":\"text\",\"title\":\"T\",\"desc\":\"D\",\"link\":\"https://x.example/a\"}";
        assertEquals("reject: Weibo: Weibo is not installed", call(text));
        device.run("install com.sina.weibo");
        assertEquals("resolve: null", call(text));
        // A text share posts only the description.
        assertTrue(lastLog("Weibo").endsWith(": post D"));
        assertEquals("resolve: null", call("WeiboModule.share {\"type\":\"image\",\"title\":\"T\",\"desc\":\"D\",\"imgUrl\":" + img + "}"));
        // An image share posts the loaded picture with its byte count.
        assertTrue(lastLog("Weibo").matches(".*: post D with a picture of \\d+ bytes"));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        device.run("install com.eg.android.AlipayGphone");
        // Even with the app installed, the order comes back with resultStatus 6001 and the bare
        // memo "unpaid".
        String paid = call("AliModule.pay {\"orderString\":\"a=1&b=2\"}");
        assertTrue(paid, paid.contains("\"resultStatus\":\"6001\"") && paid.contains("\"memo\":\"unpaid\""));
    }
}
