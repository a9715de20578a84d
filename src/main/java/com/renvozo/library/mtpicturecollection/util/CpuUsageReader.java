/*
 * Estimates system CPU load as the share of busy time in /proc/stat since the previous call. The
 * previous readings are kept in static fields shared by all callers, so the first call compares
 * against zero and reports the average since boot. I/O failures return 0.
 */
package com.renvozo.library.mtpicturecollection.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

public class CpuUsageReader {

    private static double lastBusyTime = 0.0D;
    private static double lastIdleTime = 0.0D;

    public static float readCpuUsage() {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The "cpu" label is followed by two spaces, so splitting on single spaces leaves an
            // empty token and the counters start at index 2. Idle is at 5, and every other field
            // from 2 to 9 counts as busy. Parse errors are not caught and reach the caller.
            String[] toks = load.split(" ");

            double idle = Double.parseDouble(toks[5]);
            double busy = Double.parseDouble(toks[2]) + Double.parseDouble(toks[3]) + Double.parseDouble(toks[4]) + Double.parseDouble(toks[6])
                    + Double.parseDouble(toks[7]) + Double.parseDouble(toks[8])
                    + Double.parseDouble(toks[9]);
            double total = busy + idle;
            double usage = 0.0D;
            // Example: previous busy 1000 and idle 3000, now busy 1100 and idle 3300, gives 100 /
            // 400 = 0.25. An unchanged total leaves 0.
            if (0.0D != total - (lastBusyTime + lastIdleTime)) {
                usage = (busy - lastBusyTime) / (total - (lastBusyTime + lastIdleTime));
            }
            // lastBusyTime stores busy time only, so the previous total is the sum of both
            // fields.
            lastBusyTime = busy;
            lastIdleTime = idle;
            // toPlainString avoids exponent form, so 1.0E-4 becomes 0.00010 and then 0.00. Extra
            // digits are cut, not rounded, so 0.256 gives 0.25.
            String usageText = new BigDecimal(String.valueOf(Double.valueOf(usage).floatValue())).toPlainString();
            if (usageText.contains(".")) {
                // keep at most two decimal places
                String[] strings = usageText.split("\\.");
                return Float.parseFloat(strings[0] + "." + strings[1].substring(0, Math.min(2, strings[1].length())));
            } else {
                return Double.valueOf(usage).floatValue();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
