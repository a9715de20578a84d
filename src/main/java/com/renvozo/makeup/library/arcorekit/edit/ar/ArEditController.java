package com.renvozo.makeup.library.arcorekit.edit.ar;

import com.renvozo.makeup.library.arcorekit.RunnableDispatcher;
import com.renvozo.makeup.library.arcorekit.edit.ar.kernel.ARKernelManager;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.config.ArConfigData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeup.library.arcorekit.edit.ar.segment.ARSegmentType;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the effects currently shown, one per type in the order they were first added, and
 * attaches each to a kernel configuration, loaded into the kernel, so its values reach the kernel.
 */
public class ArEditController implements ARController {

    private final ARKernelInterfaceJNI kernel;
    private final RunnableDispatcher dispatcher;
    private final ArConfigData configData;
    private final Map<ARPlistDataType, PlistDataBase> plistData = new LinkedHashMap<>();
    private final Map<ARPlistDataType, Float> partAlphas = new LinkedHashMap<>();
    private final Map<ARFaceLiftPart, Float> faceLiftValues = new LinkedHashMap<>();
    private boolean started;

    public ArEditController(ARKernelInterfaceJNI kernel, RunnableDispatcher dispatcher, ArConfigData configData) {
        this.kernel = kernel;
        this.dispatcher = dispatcher;
        this.configData = configData == null ? new ArConfigData() : configData;
    }

    @Override
    public synchronized void applyPlistData(PlistDataBase data) {
        if (data == null || data.getType() == null) {
            return;
        }
        PlistDataBase old = plistData.put(data.getType(), data);
        if (old != null && old != data) {
            old.setEnabled(false);
            load(old, false);
        }
        data.setEnabled(true);
        attach(data);
        load(data, true);
        Float alpha = partAlphas.get(data.getType());
        if (alpha != null && data instanceof GenericPlistData) {
            ((GenericPlistData) data).setAlpha(alpha);
        }
        if (data instanceof FaceLiftPlistData) {
            for (Map.Entry<ARFaceLiftPart, Float> entry : faceLiftValues.entrySet()) {
                ((FaceLiftPlistData) data).setSliderValue(entry.getKey(), entry.getValue());
            }
        }
        data.apply();
    }

    @Override
    public void setPlistData(PlistDataBase data) {
        applyPlistData(data);
    }

    @Override
    public synchronized void removePlistData(ARPlistDataType type) {
        PlistDataBase old = plistData.remove(type);
        if (old != null) {
            old.setEnabled(false);
            load(old, false);
        }
    }

    @Override
    public synchronized void setPartAlpha(ARPlistDataType type, float alpha) {
        partAlphas.put(type, alpha);
        PlistDataBase data = plistData.get(type);
        if (data instanceof GenericPlistData) {
            ((GenericPlistData) data).setAlpha(alpha);
            data.apply();
        }
    }

    @Override
    public synchronized void setFaceLiftValue(ARFaceLiftPart part, float value) {
        faceLiftValues.put(part, value);
        PlistDataBase data = plistData.get(ARPlistDataType.FACE_LIFT);
        if (data instanceof FaceLiftPlistData) {
            ((FaceLiftPlistData) data).setSliderValue(part, value);
            data.apply();
        }
    }

    public synchronized Float getFaceLiftValue(ARFaceLiftPart part) {
        return faceLiftValues.get(part);
    }

    public synchronized Float getPartAlpha(ARPlistDataType type) {
        return partAlphas.get(type);
    }

    public synchronized PlistDataBase getPlistData(ARPlistDataType type) {
        return plistData.get(type);
    }

    public synchronized List<PlistDataBase> getPlistDataList() {
        return new ArrayList<>(plistData.values());
    }

    public synchronized void clear() {
        for (PlistDataBase data : plistData.values()) {
            data.setEnabled(false);
            load(data, false);
        }
        plistData.clear();
        partAlphas.clear();
        faceLiftValues.clear();
    }

    /**
     * A mask is ready only when segmentation is on and the controller runs; the masks themselves
     * come from the camera's segment detector.
     */
    public boolean isSegmentReady(ARSegmentType type) {
        return started && configData.isSegmentEnabled();
    }

    public void onStart() {
        started = true;
        for (PlistDataBase data : getPlistDataList()) {
            attach(data);
            load(data, true);
            data.apply();
        }
    }

    public void onStop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public ARKernelInterfaceJNI getKernel() {
        return kernel;
    }

    public RunnableDispatcher getDispatcher() {
        return dispatcher;
    }

    private void attach(PlistDataBase data) {
        if (data.getPlistDataInterface() != null || data.getPath() == null) {
            return;
        }
        ARKernelPlistDataInterfaceJNI dataInterface = data instanceof MouthPlistData
                ? ARKernelManager.getInstance().parseMtData(data.getPath(), data.getBasePath(),
                ((MouthPlistData) data).getMouthType())
                : ARKernelManager.getInstance().parseMtData(data.getPath(), data.getBasePath(), null);
        data.setPlistDataInterface(dataInterface);
    }

    /**
     * Loads the effect's configuration into the kernel, or unloads it, on the dispatcher's thread.
     */
    private void load(PlistDataBase data, final boolean loaded) {
        final ARKernelPlistDataInterfaceJNI dataInterface = data.getPlistDataInterface();
        if (dataInterface == null) {
            return;
        }
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    kernel.loadPlistData(dataInterface);
                } else {
                    kernel.unloadPlistData(dataInterface);
                }
            }
        });
    }
}
