/*
 * Writes SSID, password, security value and extra text into a length-prefixed payload, wraps it in
 * a fixed header and an additive checksum, and returns the frame as hex text. parseSecurity
 * derives the security value from a scan's capability string.
 */
package app.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import app.codec.text.hex.HexUtils;

/**
 * The Wi-Fi settings frame a camera takes over Bluetooth (as hex text): 0x8B, function 2,
 * command 1, content length, content, checksum (sum of the bytes before it); the content is the
 * SSID, the password, the security kind (one byte) and an extra text, the texts length-prefixed.
 */
public class WifiConfigUtils {

    public static final int SECURITY_OPEN = 0, SECURITY_WEP = 1, SECURITY_WPA = 2;

    public static String buildWifiInfo(String ssid, String password, int security, String extra) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The ssid, password and extra texts must not be null.
        for (String s : new String[]{ssid, password}) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // Each text's length takes one byte, so each text is limited to 255 UTF-8 bytes.
            content.write(b.length);
            content.write(b, 0, b.length);
        }
        content.write(security);
        byte[] b = extra.getBytes(StandardCharsets.UTF_8);
        content.write(b.length);
        content.write(b, 0, b.length);
        byte[] c = content.toByteArray();
        // The 5 extra bytes are the four header bytes and the checksum.
        byte[] frame = new byte[c.length + 5];
        frame[0] = (byte) 0x8B;
        frame[1] = 2;
        frame[2] = 1;
        // The content length is one byte as well, so the whole content must stay within 255 bytes.
        frame[3] = (byte) c.length;
        System.arraycopy(c, 0, frame, 4, c.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            // Masking with 0xFF reads each byte as unsigned; for example, 0x8B counts as 139, not
            // -117.
            sum += frame[i] & 0xFF;
        }
        // Only the low 8 bits are kept; for example, a sum of 300 is stored as 44.
        frame[frame.length - 1] = (byte) sum;
        return HexUtils.bytesToHex(frame);
    }

    /** The security kind from a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public static int parseSecurity(String capabilities) {
        if (capabilities == null) {
            return SECURITY_OPEN;
        }
        // WPA is tested first, so "[WPA2-PSK-CCMP][ESS]" gives SECURITY_WPA; a string naming
        // neither WPA nor WEP gives open.
        return capabilities.contains("WPA") ? SECURITY_WPA : capabilities.contains("WEP") ? SECURITY_WEP : SECURITY_OPEN;
    }
}
