/*
 * Process-wide wrapper around one native AR kernel interface, used to parse effect configuration
 * files and to free them again. The instance is built lazily on the first getInstance call.
 * Construction gives the application context to the native global interface when one exists, then
 * initializes the kernel without an OpenGL context. Each configuration returned by parseMtData
 * should later be passed to deleteConfiguration.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.kernel;

import android.content.Context;

import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;

/**
 * 1、引擎类代理；
 * 2、解析数据；
 *
 */

public class ARKernelManager {

    /**
     * Holder idiom: the JVM creates the instance only when this nested class is first used, and
     * class initialization is thread-safe.
     */
    private static final class ARKernelManagerHolder {
        private static final ARKernelManager instance = new ARKernelManager();
    }

    private ARKernelInterfaceJNI jniInterface;

    private ARKernelManager() {
        jniInterface = new ARKernelInterfaceJNI();
        // A null context is tolerated; the global context is then simply not set.
        Context context = ArCoreKitSettings.getContext();
        if (context != null) {
            ARKernelGlobalInterfaceJNI.setContext(context);
        }

        jniInterface.initializeWithNoOpenGLContext();
    }

    public static ARKernelManager getInstance() {
        return ARKernelManagerHolder.instance;
    }

    public ARKernelPlistDataInterfaceJNI parseMtData(String mtDataPath, String baseMtDataPath, ARMouthType mouthType) {
        // A null mouth type becomes -1; any other type supplies its own config index.
        int configIndex = mouthType == null ? -1 : mouthType.getConfigIndex();
        return jniInterface.parserMTDataConfiguration(mtDataPath, baseMtDataPath, "", configIndex);
    }

    public ARKernelMakeupPartColorData parseMakeupPartColor(String path) {
        return jniInterface.parserMakeupPartColorConfiguration(path);
    }

    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI plistDataInterface) {
        jniInterface.deleteConfiguration(plistDataInterface);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            jniInterface.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }

}
