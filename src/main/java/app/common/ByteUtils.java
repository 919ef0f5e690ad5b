/*
 * Bridges Java values and the SDK's forms: text in fixed NUL-terminated byte fields, hex number
 * strings, URL-encoded account text, and structs packed by reflection. toBytes, parseStructs,
 * sizeOf, write and read all walk fields(), so a struct's byte layout follows its public st_N_
 * fields sorted by N. Ints take 4 little-endian bytes, byte arrays their own length, and any other
 * field is walked as a nested struct. Packing sizes the buffer first with sizeOf, then fills it in
 * the same order.
 */
package app.common;

import java.lang.reflect.Field;
import com.alibaba.fastjson.JSON;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Conversions between text and the forms the SDK takes and gives.
 */
public class ByteUtils {

    /** An account or "area:number" as the SDK's account calls take it (URL-encoded). */
    public static String encode(String s) {
        // Spaces become + and non-ASCII characters become UTF-8 percent escapes, as URLEncoder
        // does.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The SDK's text bytes, up to the first NUL. */
    public static String bytesToString(byte[] data) {
        // null gives null, and with no NUL the whole array is read.
        if (data == null) {
            return null;
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] data, String charset) {
        // Reads every byte, NULs included, in the named charset; an unknown name makes
        // Charset.forName throw.
        return new String(data, Charset.forName(charset));
    }

    /** The NUL-terminated text at offset; end[0] becomes the offset just past its NUL. */
    public static String readString(byte[] data, int offset, int[] end) {
        int stop = offset;
        while (stop < data.length && data[stop] != 0) {
            stop++;
        }
        // Example: the bytes a b 0 c d from offset 0 give "ab" and end[0] = 3, where the next
        // string starts. With no NUL left, end[0] is data.length.
        end[0] = Math.min(stop + 1, data.length);
        return new String(data, offset, stop - offset, StandardCharsets.UTF_8);
    }

    /** Puts text into a fixed C string field, NUL-terminated. */
    public static void writeString(byte[] field, String value) {
        // Zeroing first clears what a longer old value left behind. At most length-1 bytes are
        // copied, so the last byte stays NUL: a 4-byte field takes "abc" of "abcdef".
        java.util.Arrays.fill(field, (byte) 0);
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    /**
     * An SDK struct in the SDK's byte layout: its st_N_ fields in the order of N, ints as 4 bytes
     * little-endian, byte arrays as they are, nested structs in place.
     */
    public static byte[] toBytes(Object struct) {
        // The buffer is sized exactly by sizeOf, so write fills it to the end.
        ByteBuffer buffer = ByteBuffer.allocate(sizeOf(struct)).order(ByteOrder.LITTLE_ENDIAN);
        write(buffer, struct);
        return buffer.array();
    }

    /** Fills the structs one after another from the SDK's bytes. */
    public static void parseStructs(Object[] structs, byte[] data) {
        // Each struct's fields are overwritten in place from the running position. The structs
        // must therefore come in the order the bytes hold them, and their byte arrays must already
        // have their final lengths.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (Object struct : structs) {
            read(buffer, struct);
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field field : type.getFields()) {
            // Only public instance fields named st_ count; static constants with that prefix are
            // skipped.
            if (field.getName().startsWith("st_") && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                list.add(field);
            }
        }
        // The sort key is the text between the first two underscores: st_14_sSn gives 14 and
        // st_00_HostName gives 0.
        list.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName().split("_")[1])));
        return list;
    }

    static int sizeOf(Object struct) {
        int size = 0;
        try {
            for (Field field : fields(struct.getClass())) {
                Object value = field.get(struct);
                // A byte array counts at its current length, so the size comes from the arrays the
                // struct already holds.
                size += field.getType() == int.class ? 4 : value instanceof byte[] ? ((byte[]) value).length : sizeOf(value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return size;
    }

    static void write(ByteBuffer buffer, Object struct) {
        try {
            for (Field field : fields(struct.getClass())) {
                Object value = field.get(struct);
                if (field.getType() == int.class) {
                    buffer.putInt((Integer) value);
                } else if (value instanceof byte[]) {
                    buffer.put((byte[]) value);
                } else {
                    write(buffer, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void read(ByteBuffer buffer, Object struct) {
        try {
            for (Field field : fields(struct.getClass())) {
                Object value = field.get(struct);
                if (field.getType() == int.class) {
                    field.setInt(struct, buffer.getInt());
                } else if (value instanceof byte[]) {
                    // Fills the existing array to exactly its length, so the struct's array sizes
                    // decide how many bytes each field takes.
                    buffer.get((byte[]) value);
                } else {
                    read(buffer, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts text into an SDK struct's fixed C-string field. */
    public static void setString(byte[] field, String value) {
        // Writes through SDBDeviceInfo.put, the same call the device records use for their text
        // fields.
        SDBDeviceInfo.put(field, value);
    }

    /** Copies bytes into an SDK struct's fixed field (the rest zero, cut to its size). */
    public static void setBytes(byte[] field, byte[] value) {
        // Example: a 6-byte field given 2 bytes ends as those 2 then four zeros; given 8, only the
        // first 6 are kept.
        java.util.Arrays.fill(field, (byte) 0);
        System.arraycopy(value, 0, field, 0, Math.min(value.length, field.length));
    }

    /** Packs SDK structs into the bytes the SDK's calls take. */
    public static byte[] toBytes(Object[] structs) {
        // Example: two structs of 8 and 12 bytes pack into 20, back to back.
        int size = 0;
        for (Object struct : structs) {
            size += sizeOf(struct);
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (Object struct : structs) {
            write(buffer, struct);
        }
        return buffer.array();
    }

    /** A number as the SDK gives it in text: decimal or "0x" hex. */
    public static int parseInt(String s) {
        // Integer.decode also takes # as hex and a leading 0 as octal, so "010" gives 8.
        // Surrounding spaces are trimmed first.
        return Integer.decode(s.trim());
    }

    /** The SDK's "0x0000001F" hex values, unsigned. */
    public static long toUnsigned(String hex) {
        // Read into a long, so "0xFFFFFFFF" gives 4294967295, not -1. A bare hex string without 0x
        // is accepted too.
        return Long.parseLong(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
    }

    /** The SDK's hex form of a value, e.g. 1 as "0x00000001". */
    public static String formatInt(int value) {
        // Eight uppercase digits; a negative int shows its two's-complement bits, so -1 gives
        // "0xFFFFFFFF".
        return String.format("0x%08X", value);
    }

    /** The SDK's run time (minutes, "0x" hex) in seconds. */
    public static long toSeconds(String hexMinutes) {
        // Example: "0x0000000A" is 10 minutes, so 600; null gives 0.
        return hexMinutes == null ? 0 : toUnsigned(hexMinutes) * 60;
    }

    /** The device a device record names (its serial number), as the SDK's add call takes it. */
    public static String deviceIdOf(SDBDeviceInfo info) {
        return info.getSN();
    }

    /** An SDK struct as a config text (its JSON). */
    public static String toConfigString(Object struct) {
        return JSON.toJSONString(struct);
    }
}
