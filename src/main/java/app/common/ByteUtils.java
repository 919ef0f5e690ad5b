package app.common;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.struct.SDBDeviceInfo;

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

    /** Puts text into an SDK struct's fixed C-string field. */
    public static void setString(byte[] field, String value) {
        SDBDeviceInfo.put(field, value);
    }

    /** Copies bytes into an SDK struct's fixed field (the rest zero, cut to its size). */
    public static void setBytes(byte[] field, byte[] value) {
        java.util.Arrays.fill(field, (byte) 0);
        System.arraycopy(value, 0, field, 0, Math.min(value.length, field.length));
    }

    /** Packs SDK structs into the bytes the SDK's calls take. */
    public static byte[] toBytes(Object[] structs) {
        return JSON.toJSONBytes(structs);
    }

    /** A number as the SDK gives it in text: decimal or "0x" hex. */
    public static int parseInt(String s) {
        return Integer.decode(s.trim());
    }

    /** The SDK's "0x0000001F" hex values, unsigned. */
    public static long toUnsigned(String hex) {
        return Long.parseLong(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
    }

    /** The SDK's hex form of a value, e.g. 1 as "0x00000001". */
    public static String formatInt(int value) {
        return String.format("0x%08X", value);
    }
}
