/*
 * Builds a SHA-256 digest of an options map in a stable text form. canonical() walks maps and
 * lists recursively, rebuilding each map in key order so equal contents give the same JSON text.
 * sign() encodes that text as UTF-8, hashes it and returns the digest as lowercase hex.
 */
package app.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a set of options: the SHA-256 hex digest of their canonical form (JSON, keys sorted at
 * every level).
 */
public class TokenSigner {

    public static String sign(Map<String, Object> options) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(canonical(options).toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two hex digits, with negative bytes shown unsigned (for
                // example -1 becomes "ff"), so the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | JSONException e) {
            // Both checked errors are turned into unchecked ones, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    static Object canonical(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            // The TreeMap sorts keys before insertion, and JSONObject keeps insertion order. For
            // example, {"b":1,"a":{"d":2,"c":3}} becomes {"a":{"c":3,"d":2},"b":1}. Keys must be
            // Strings for the cast and the sort.
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                json.put((String) entry.getKey(), canonical(entry.getValue()));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray json = new JSONArray();
            for (Object item : (List<?>) value) {
                // Lists keep their order; only the maps inside them are sorted.
                json.put(canonical(item));
            }
            return json;
        }
        // Null becomes JSON null, so a key with a null value still appears in the signed text.
        return value == null ? JSONObject.NULL : value;
    }
}
