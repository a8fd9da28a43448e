/*
 * Computes an HMAC-SHA256 signature over an intent's URI form and returns it as Base64 without
 * line breaks. The 32-byte random key is created on the first sign call, stored in a private
 * preferences file, and read back on each later call.
 */
package services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs intents with a key that is made once per install and never leaves the app's storage. */
public final class SigningService {
    private final SharedPreferences preferences;

    public SigningService(Context context) {
        this.preferences = context.getSharedPreferences("signing", Context.MODE_PRIVATE);
    }

    public String sign(Intent intent) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(), "HmacSHA256"));
            // Signs intent.toUri(0), so the signature covers only what that string carries.
            byte[] signature = mac.doFinal(intent.toUri(0).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * synchronized so that two first calls cannot each create and store a different key.
     */
    private synchronized byte[] key() {
        String stored = preferences.getString("key", null);
        if (stored == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            // commit rather than apply, so the key is written before it is first used.
            preferences.edit().putString("key", stored).commit();
        }
        return Base64.decode(stored, Base64.NO_WRAP);
    }
}
