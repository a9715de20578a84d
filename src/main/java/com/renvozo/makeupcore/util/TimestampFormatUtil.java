/*
 * Formats epoch milliseconds as compact digit strings, using a SimpleDateFormat built on each call
 * with the device's default locale and time zone; formatDefault applies the 14-digit TIME_FORMAT.
 */
package com.renvozo.makeupcore.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatUtil {
    
    public static String TIME_FORMAT = "yyyyMMddHHmmss";
    public static String MILLIS_FORMAT = "yyyyMMddHHmmssSS";



    public static String formatDefault(long timeMillis) {

        return formatTime(TIME_FORMAT, timeMillis);

    }
    
    public static String formatTime(String pattern, long timeMillis) {
        
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        
        return dateFormat.format(new Date(timeMillis));
        
    }



   
}
