/*
 * Compares dotted version strings numerically, one segment at a time.
 */
package com.renvozo.makeupskininstrument.ota;

public class VersionUtil {
    /**
     * Returns -1, 0 or 1, and a null or empty argument gives -1 whichever side it is on. "1.2.10"
     * against "1.2.9" gives 1 at the third segment; when all shared segments match, the longer
     * string wins, so "1.2" against "1.2.0" gives -1.
     */
    public static int compareVersions(String ver1, String ver2) {
        if (ver1 == null || ver1.length() == 0 || ver2 == null || ver2.length() == 0) {
            return -1;
        }
        int i = 0;
        int j = 0;
        while (i < ver1.length() && j < ver2.length()) {
            int[] values1 = parseVersionSegment(ver1, i);
            int[] values2 = parseVersionSegment(ver2, j);
            if (values1[0] < values2[0]) {
                return -1;
            } else if (values1[0] > values2[0]) {
                return 1;
            }
            i = values1[1] + 1;
            j = values2[1] + 1;
        }

        if (i >= ver1.length() && j >= ver2.length()) {
            return 0;
        } else if (i < ver1.length()) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns {value, index of the ending dot or the string length}; Integer.parseInt throws
     * NumberFormatException on an empty or non-numeric segment, as in "1..2".
     */
    public static int[] parseVersionSegment(String ver, int start) {
        int[] ints = new int[2];
        int i = start;
        StringBuilder sb = new StringBuilder();
        while (i < ver.length()) {
            if (ver.charAt(i) == '.') {
                break;
            }
            sb.append(ver.charAt(i));
            i++;
        }
        ints[0] = Integer.parseInt(sb.toString());
        ints[1] = i;
        return ints;
    }
}
