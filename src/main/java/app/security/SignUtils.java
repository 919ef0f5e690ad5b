/*
 * Builds a lowercase, 32-character hex MD5 over uuid, key, secret and the rotated time string,
 * joined in that order.
 */
package app.security;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signature the app's statistics server checks: MD5 of uuid, key, secret and time, with the
 * time's last moveCard digits moved to the front.
 */
public class SignUtils {

    public static String getSign(String uuid, String appKey, String appSecret, String time, int moveCard) {
        // The shift is clamped to the range 0 to the string's length; for example, time "abcdef"
        // with moveCard 2 becomes "efabcd".
        int move = Math.min(Math.max(moveCard, 0), time.length());
        String moved = time.substring(time.length() - move) + time.substring(0, time.length() - move);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uuid + appKey + appSecret + moved).getBytes(StandardCharsets.UTF_8));
            // The %032x format keeps the leading zeros that BigInteger's own hex form would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
