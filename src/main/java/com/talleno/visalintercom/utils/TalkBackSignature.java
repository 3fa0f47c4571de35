package com.talleno.visalintercom.utils;

import android.content.Context;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a talk-back config URL: appends appKey (the package name) and timestamp (ms) to the query,
 * then sign = hex HMAC-SHA256 of that whole query string (everything after '?') with the app's
 * secret. The server recomputes it over the query minus "&sign=..." and accepts it for 10 minutes.
 */
public class TalkBackSignature {

    private static final String SECRET = "talleno-talkback-2017";

    public static String sign(Context context, String url) {
        // A URL that already has a query gets its two parameters joined with '&'; otherwise the
        // query starts here with '?'.
        String signed = url + (url.indexOf('?') < 0 ? "?" : "&")
                + "appKey=" + context.getPackageName()
                + "&timestamp=" + System.currentTimeMillis();
        // The signed text is everything after the first '?', so it includes appKey and timestamp
        // but not sign, which is appended after.
        String query = signed.substring(signed.indexOf('?') + 1);
        return signed + "&sign=" + hmacSha256(SECRET, query);
    }

    static String hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes at two hex digits, so the 32-byte MAC
                // always gives 64 characters.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            // Checked crypto exceptions become unchecked, so callers never handle them.
            throw new IllegalStateException(e);
        }
    }
}
