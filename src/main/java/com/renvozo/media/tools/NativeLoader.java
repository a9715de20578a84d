/*
 * Loads the native libraries this media toolkit needs, in a fixed order, while holding the class
 * lock. A pluggable delegate does the loading, or System.loadLibrary does it when the delegate is
 * null. A C++ runtime library is loaded first, chosen by the device ABI, and then four dependent
 * libraries.
 */
package com.renvozo.media.tools;

import android.os.Build;

import com.renvozo.media.tools.utils.debug.Logger;

public class NativeLoader {

    @FunctionalInterface
    public interface LoadLibraryDelegate{
        void loadLibrary(String tag);
    }

    /**
     * Defaults to a method reference to SoLoader.load; assigning null switches loading to
     * System.loadLibrary.
     */
    private static LoadLibraryDelegate delegate = com.renvozo.mtsoloader.SoLoader::load;

    /**
     * Takes effect only on later calls to loadNativeLibraries; libraries already loaded are not
     * reloaded here.
     */
    public static void setLoadLibraryDelegate(LoadLibraryDelegate loadDelegate) {
        delegate = loadDelegate;
    }


    public static void loadNativeLibraries(){
        synchronized (NativeLoader.class){
            String arch = Build.CPU_ABI;
            if(delegate != null){
                // On arm64-v8a, c++_shared is tried first and gnustl_shared is loaded only if that
                // fails. Other ABIs load gnustl_shared directly. An error from the fallback load
                // is not caught and reaches the caller.
                if ("arm64-v8a".equals(arch)) {
                    try {
                        delegate.loadLibrary("c++_shared");
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        delegate.loadLibrary("gnustl_shared");
                    }
                } else {
                    delegate.loadLibrary("gnustl_shared");
                }
                // The order matters, and the first UnsatisfiedLinkError stops the rest. For
                // example, if ffmpegfilter fails, aicodec and mmtools are skipped; the error is
                // logged and not rethrown.
                try {
                    delegate.loadLibrary("ffmpeg");
                    delegate.loadLibrary("ffmpegfilter");
                    delegate.loadLibrary("aicodec");
                    delegate.loadLibrary("mmtools");
                }catch (UnsatisfiedLinkError e){
                    Logger.error("MultimediaTools mLoadDelegate.loadLibrary failed");
                    e.printStackTrace();
                }
            }else{
                // Same sequence as the delegate branch, with System.loadLibrary doing the loading.
                if ("arm64-v8a".equals(arch)) {
                    try {
                        System.loadLibrary("c++_shared");
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        System.loadLibrary("gnustl_shared");
                    }
                } else {
                    System.loadLibrary("gnustl_shared");
                }
                try {
                    System.loadLibrary("ffmpeg");
                    System.loadLibrary("ffmpegfilter");
                    System.loadLibrary("aicodec");
                    System.loadLibrary("mmtools");
                }catch (UnsatisfiedLinkError e){
                    Logger.error("MultimediaTools System.loadLibrary failed");
                    e.printStackTrace();
                }
            }
        }
    }
}
