// Stand-in for the BLE helper library: hex text <-> bytes.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils;

public class BleDataUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Bytes as upper-case hex, two digits each: {0x0B, 0x10} gives "0B10".
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Hex text to bytes: "10" gives {0x10}. Blanks are skipped; an odd last digit stands alone.
     */
    public static byte[] stringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String clean = hex.replace(" ", "");
        int len = (clean.length() + 1) / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int end = Math.min(clean.length(), i * 2 + 2);
            out[i] = (byte) Integer.parseInt(clean.substring(i * 2, end), 16);
        }
        return out;
    }
}
