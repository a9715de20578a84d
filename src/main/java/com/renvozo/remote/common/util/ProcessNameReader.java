/*
 * Finds the current process's name by reading the first line of the kernel's cmdline entry for its
 * pid. The pid and name are cached in static fields after the first successful read. File access
 * goes through openReader, which lifts StrictMode's disk-read check only while the file is opened.
 */
package com.renvozo.remote.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ProcessNameReader {

    private static String processName;
    private static int pid;

    private static BufferedReader openReader(String pathname) throws FileNotFoundException {
        // The old policy is restored in finally, so the disk-read allowance covers only the
        // FileReader open, even if it throws.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            return new BufferedReader(new FileReader(pathname));
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static String getProcessName() {
        // A null result is not cached, so a failed read is retried on the next call.
        if (processName == null) {
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }
            processName = readCmdline(pid);
        }
        return processName;
    }

    // Reads the process name from /proc/<pid>/cmdline
    private static String readCmdline(int pid) {
        // Non-positive pids skip the file read and give null.
        if (pid <= 0) {
            return null;
        }
        String pathname = "/proc/" + pid + "/cmdline";
        BufferedReader reader = null;
        try {
            reader = openReader(pathname);
            // cmdline separates arguments with NUL characters; trim drops trailing ones because it
            // removes characters up to and including space.
            return reader.readLine().trim();
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing file also gives null.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
