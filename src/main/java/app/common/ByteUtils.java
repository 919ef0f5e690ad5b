package app.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between text and the forms the SDK takes and gives.
 */
public class ByteUtils {

    /** An account or "area:number" as the SDK's account calls take it (URL-encoded). */
    public static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The SDK's text bytes, up to the first NUL. */
    public static String decodeText(byte[] data) {
        if (data == null) {
            return null;
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }
}
