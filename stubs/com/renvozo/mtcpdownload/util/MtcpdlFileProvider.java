/*
 * Stand-in for the maker's H5 download SDK: its own FileProvider (authority
 * <package>.mtcpdl.provider) that hands downloaded APKs to the installer.
 */
package com.renvozo.mtcpdownload.util;

import androidx.core.content.FileProvider;

public class MtcpdlFileProvider extends FileProvider {
}
