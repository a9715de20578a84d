/*
 * Stand-in for the maker's grace HTTP library: the partial files of resumable downloads.
 */
package com.renvozo.grace.http.utils;

import java.io.File;

public final class ResumeFiles {

    private ResumeFiles() {
    }

    /** Bytes of the partial file at the path, 0 when there is none. */
    public static long written(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Deletes the partial file at the path. */
    public static void delete(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
