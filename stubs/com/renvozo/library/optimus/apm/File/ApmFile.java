/*
 * Stand-in for the maker's APM SDK: a file attached to an upload.
 */
package com.renvozo.library.optimus.apm.File;

public class ApmFile {
    private final java.io.File mFile;

    public ApmFile(java.io.File file) {
        mFile = file;
    }

    public java.io.File getFile() {
        return mFile;
    }
}
