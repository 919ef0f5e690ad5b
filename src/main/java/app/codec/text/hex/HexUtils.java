/*
 * Converts between hex text and bytes or ints; bytes come out as two uppercase digits each.
 */
package app.codec.text.hex;

/**
 * Hex text to and from bytes and numbers.
 */
public class HexUtils {

    public static byte[] hexToBytes(String hex) {
        // An odd last character is dropped: "0A1" gives the single byte 0x0A.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static int hexToInt(String hex) {
        // Above 7FFFFFFF, e.g. "FFFFFFFF", parseInt throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xFF keeps a negative byte as two digits: -1 gives "FF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
