/*
 * Common state and lifecycle for one AR effect configuration. init records type and paths and
 * parses the file through ARKernelManager into parsedData, which this object owns and frees in
 * release or finalize. setPlistDataInterface separately supplies the engine-side interface whose
 * part controls every apply step writes to. apply pushes face IDs, then part visibility, then the
 * subclass step, and each base step runs only after its setter has marked it. Subclasses find
 * parameter controls with findControls by flag and exact control class.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.kernel.ARKernelManager;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty.DirtyFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;

/**
 * AR效果图数据基类
 */
public abstract class PlistDataBase {

    /*标记*/
    private final DirtyFlags dirtyFlags = new DirtyFlags();

    /*类型*/
    private ARPlistDataType type;

    /*路径*/
    private String path;

    /*底图路径*/
    private String basePath;

    /*引擎数据*/
    private ARKernelPlistDataInterfaceJNI plistDataInterface;

    /*解析数据*/
    private ARKernelPlistDataInterfaceJNI parsedData;

    /*人脸ID索引*/
    private int[] faceIds;

    /*部位可见*/
    private boolean partVisible;

    /**
     * 启用
     */
    private boolean enabled;

    /**
     * 脏
     */
    private boolean dirty;

    /**
     * 配置数据信息
     */
    public void init(ARPlistDataType type, String path, String basePath) {
        // Parsing happens once: a repeated init after a successful parse keeps the first type and
        // paths, while a null parse result lets a later init try again.
        if (parsedData != null) {
            return;
        }

        this.type = type;
        this.path = path;
        this.basePath = basePath;

        parsedData = parse();
    }

    /**
     * 启用数据
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * 检查数据是否启用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置底层数据接口
     */
    public void setPlistDataInterface(ARKernelPlistDataInterfaceJNI dataInterface) {
        // This interface is not owned here: release only drops the reference and never deletes it.
        plistDataInterface = dataInterface;
    }

    /**
     * 获取配置数据路径
     */
    public String getPath() {
        return this.path;
    }

    public String getBasePath() {
        return this.basePath;
    }

    /**
     * 设置人脸信息
     */
    public void setFaceIds(int[] faceIndices) {
        this.faceIds = faceIndices;
        // Mark 1 makes the next apply send these IDs to every part control.
        this.dirtyFlags.mark(1);
    }

    /**
     * 清理FaceIds
     */
    public void clearFaceIds(int pid) {
        final int[] ids = {};
        setFaceIds(ids);
    }

    /**
     * 设置部位可见性
     */
    public void setPartVisible(boolean visible) {
        this.partVisible = visible;
        this.dirtyFlags.mark(2);
    }

    /**
     * 设置脏状态
     */
    public void setDirty(boolean dirty) {
        // This flag is separate from the mark bits that apply checks; apply neither reads nor sets
        // it.
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * 同步到引擎
     */
    public void apply() {
        // Base steps run before the subclass step; they do nothing until their setter has been
        // called, or when no engine interface is set.
        applyFaceIds();
        applyPartVisible();

        applySpecific();
    }

    /**
     * 释放资源
     */
    public void release() {
        plistDataInterface = null;

        // parsedData is cleared after deletion, so a second release or a later finalize does not
        // delete it again.
        if (parsedData != null) {
            ARKernelManager.getInstance().deleteConfiguration(parsedData);
            parsedData = null;
        }

    }

    /**
     * 获取可见部位
     */
    public boolean isPartVisible() {
        // Until setPartVisible is called, the part counts as visible.
        if (dirtyFlags.isMarked(2)) {
            return partVisible;
        }
        return true;
    }

    /**
     * 获取类型
     */
    public ARPlistDataType getType() {
        return this.type;
    }

    /**
     * 解析
     */
    protected ARKernelPlistDataInterfaceJNI parse() {
        // The default parse passes no mouth type, which ARKernelManager turns into config index
        // -1; subclasses may override this.
        return ARKernelManager.getInstance().parseMtData(path, basePath, null);
    }

    /**
     * 检查已经解析
     */
    protected void checkParsed() {
        // The getters below throw a RuntimeException if init was never called or if parsing
        // returned null.
        if (parsedData == null) {
            throw new RuntimeException("method[parseDummy] never invoked");
        }
    }

    /**
     * 检查是否加载失败
     */
    public boolean isParseFailed() {
        checkParsed();
        // Calls checkParsed first, so when nothing was parsed this throws instead of reporting a
        // failure.
        return !parsedData.isParseSuccess();
    }


    /**
     * 获取默认透明度
     */
    public int getDefaultAlpha() {
        checkParsed();

        return parsedData.getDefaultAlpha();
    }


    /**
     * 检查是否需要额外的信息
     */
    public boolean needsDataType() {
        checkParsed();

        return parsedData.GetIsNeedDataType(15);
    }

    @Override
    protected void finalize() throws Throwable {
        if (parsedData != null) {
            ARKernelManager.getInstance().deleteConfiguration(parsedData);

            parsedData = null;
        }

        super.finalize();
    }

    /**
     * Subclass hook that apply calls last, after the base face ID and visibility steps.
     */
    protected abstract void applySpecific();

    protected ARKernelPartControlInterfaceJNI[] getPartControls() {
        final ARKernelPlistDataInterfaceJNI dataInterface = getPlistDataInterface();

        // Null when no engine interface has been set, or after release.
        if (dataInterface == null) {
            return null;
        }
        return dataInterface.getPartControl();
    }

    private void applyFaceIds() {
        if (!this.dirtyFlags.isMarked(1)) {
            return;
        }

        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return;
        }

        // Null face IDs are sent as an empty array.
        final int[] ids = this.faceIds != null ? this.faceIds : new int[0];
        for (ARKernelPartControlInterfaceJNI partControl : partControls) {
            partControl.setFaceIDs(ids);
        }
    }

    private void applyPartVisible() {
        if (!this.dirtyFlags.isMarked(2)) {
            return;
        }

        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return;
        }

        for (ARKernelPartControlInterfaceJNI partControl : partControls) {
            partControl.setPartControlVisible(partVisible);
        }
    }

    public ARKernelPlistDataInterfaceJNI getPlistDataInterface() {
        return this.plistDataInterface;
    }

    protected ArrayList<ARKernelParamCheckControlJNI> getCheckControls(final int flag) {
        return findControls(flag, ARKernelParamCheckControlJNI.class);
    }

    protected ArrayList<ARKernelParamSliderControlJNI> getSliderControls(final int flag) {
        return findControls(flag, ARKernelParamSliderControlJNI.class);
    }

    protected ArrayList<ARKernelParamColorControlJNI> getColorControls(final int flag) {
        return findControls(flag, ARKernelParamColorControlJNI.class);
    }

    /**
     * Returns null when there are no part controls; otherwise returns a list, possibly empty,
     * gathered from all part controls in order.
     */
    protected <T extends ARKernelParamControlJNI> ArrayList<T> findControls(final int flag, final Class<T> clazz) {
        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return null;
        }

        final ArrayList<T> controls = new ArrayList<>();

        for (ARKernelPartControlInterfaceJNI partControl : partControls) {
            collectControls(partControl, flag, clazz, controls);
        }

        return controls;
    }

    protected <T extends ARKernelParamControlJNI> void collectControls(ARKernelPartControlInterfaceJNI partControl,
                                                                       final int flag,
                                                                       final Class<T> clazz,
                                                                       final ArrayList<T> controls) {
        final ARKernelParamControlJNI[] paramControls = partControl.getParamControl();
        if (paramControls == null) {
            return;
        }

        for (ARKernelParamControlJNI paramControl : paramControls) {

            // A match needs both the same flag and the exact runtime class, so a subclass of clazz
            // is not collected; that check is what keeps the unchecked cast below correct.
            if (flag == paramControl.getParamFlag() && paramControl.getClass().equals(clazz)) {
                controls.add((T) paramControl);
            }

        }
    }

    @Override
    public String toString() {
        return "ARPlistDataBase{" +
                "mPlistDataType=" + type +
                ", mPlistDataPath='" + path + '\'' +
                ", mPlistDataBasePath='" + basePath + '\'' +
                '}';
    }

}
