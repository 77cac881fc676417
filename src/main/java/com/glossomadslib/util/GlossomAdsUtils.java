/*
 * Static helpers with no shared state: one scales a dp length by the display density, and one
 * hashes text with SHA-1 into hex digits.
 */
package com.glossomadslib.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Conversions shared by the ad library.
 */
public final class GlossomAdsUtils {
    private GlossomAdsUtils() {
    }

    public static float convertDpToPixel(Context context, int dp) {
        // For example, 16 dp at density 2.0 gives 32.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The SHA-1 digest of the text as 40 lower-case hex digits. */
    public static String convertToSHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so byte -1 prints as "ff" and not as
                // a negative number.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string is returned when SHA-1 is unavailable.
            return "";
        }
    }
}
