/*
 * Stores the server and client report switches as booleans under separate keys in the ReportConfig
 * preferences group, where other code can read them later.
 */
package com.renvozo.library.mtpicturecollection.core;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

public class ReportSwitches {
    public static void setServerReportEnabled(boolean enabled) {
        SharedPreferencesUtils.putBoolean("ReportConfig", "FR_Server_Enable", enabled);
    }

    public static void setClientReportEnabled(boolean enabled) {
        SharedPreferencesUtils.putBoolean("ReportConfig", "FR_Client_Enable", enabled);
    }
}
