/*
 * Checks that notification payloads and launch links reach JavaScript as events, and that push
 * settings persist in the "push" shared preferences. The device records each emitted event as a
 * line; payload unwraps the JSON carried in that line. Consent decides whether a token exists at
 * all, and the push switch decides whether a notification launch emits anything.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Device;

/** Push messages and launch links reach JS; the push settings are kept. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Device device = new Device();

    private String call(String line) throws Exception {
        return device.run("call " + line);
    }

    /** A launch (from the stopped app) with a notification's payload, with a link, and with neither; then both while it runs. */
    @Test
    public void notificationAndLinkLaunchesReachJs() throws Exception {
        device.start();
        device.tap("bt_agree", 1);
        // The module exports the event name that JavaScript listens on.
        assertEquals("{\"pushEventName\":\"hbb_push_event_name\"}", device.constants("PushModule").toString());
        device.back();
        device.run("launch push {\"msg\":\"hi\",\"n\":1}");
        device.back();
        device.run("launch link a/b");
        device.back();
        device.run("launch");
        // Only the push launch and the link launch emitted; a plain launch adds nothing, which
        // leaves two events.
        List<String> events = device.events();
        assertEquals(2, events.size());
        assertEquals("{\"msg\":\"hi\",\"n\":1}", payload(events.get(0)).toString());
        assertEquals("{\"type\":\"launch\",\"url\":\"a/b\"}", payload(events.get(1)).toString().replace("\\/", "/"));
        device.run("launch push {\"type\":\"news\",\"id\":5}");
        call("SplashModule.setSplashOpen true");
        call("SplashModule.setSplashOpenType 7");
        // With a splash saved, a link launch while the app runs still shows no splash dialog.
        assertFalse(device.run("launch link symevex://open/detail?id=44").contains("[dialog]"));
        events = device.events();
        assertEquals(4, events.size());
        assertEquals("{\"type\":\"news\",\"id\":5}", payload(events.get(2)).toString());
        assertEquals("{\"type\":\"launch\",\"url\":\"symevex://open/detail?id=44\"}", payload(events.get(3)).toString().replace("\\/", "/"));
    }

    /**
     * The event argument is itself a JSON string. Wrapping it as {"p":...} lets JSONObject parse
     * that string, and its content is then parsed as an object.
     */
    private static JSONObject payload(String event) throws Exception {
        String prefix = "emit \"hbb_push_event_name\" ";
        assertTrue(event, event.startsWith(prefix));
        return new JSONObject(new JSONObject("{\"p\":" + event.substring(prefix.length()) + "}").getString("p"));
    }

    /** No token before consent; after it one token, kept; alias and switch are kept; a disabled app gets no push. */
    @Test
    public void tokenAfterConsentAliasAndSwitchAreKept() throws Exception {
        device.start();
        device.tap("bt_reject", 1);
        device.tap("button1", 1);
        assertEquals("resolve: \"\"", call("PushModule.getDeviceToken"));
        // Before consent the token is empty and setAlias rejects.
        assertTrue(call("PushModule.setAlias \"u1\" \"acct\"").startsWith("reject: "));
        call("PrivacyModule.agree");
        device.settle();
        String token = call("PushModule.getDeviceToken");
        assertNotEquals("resolve: \"\"", token);
        AppSetupHelper.initSdk(com.symevex.app.MainApplication.getInstance());
        // Running SDK setup again keeps the same token.
        assertEquals(token, call("PushModule.getDeviceToken"));
        assertEquals("resolve: null", call("PushModule.setAlias \"u1\" \"acct\""));
        // Removing alias u2 leaves the stored u1 alias for acct untouched.
        assertEquals("resolve: null", call("PushModule.removeAlias \"u2\" \"acct\""));
        assertEquals("resolve: null", call("PushModule.disable"));
        // Characters 10 to 42 skip the 10-character "resolve: \"" prefix and take the 32-character
        // token; the TreeMap sorts the keys before printing.
        assertEquals("{alias_acct=u1, push_enabled=false, push_token=" + token.substring(10, 42) + "}",
                new java.util.TreeMap<>(device.app.getSharedPreferences("push", 0).getAll()).toString());
        device.back();
        device.run("launch push {\"msg\":\"hi\"}");
        // While push is disabled, a notification launch emits no event.
        assertTrue(device.events().isEmpty());
        call("PushModule.enable");
        call("PushModule.removeAlias \"u1\" \"acct\"");
        // Removing the matching alias deletes the alias_acct entry, and enable stores
        // push_enabled=true.
        assertEquals("{push_enabled=true, push_token=" + token.substring(10, 42) + "}",
                new java.util.TreeMap<>(device.app.getSharedPreferences("push", 0).getAll()).toString());
    }
}
