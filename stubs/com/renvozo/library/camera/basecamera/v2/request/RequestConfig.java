// Stand-in for the maker's camera SDK (camera2 helpers): a capture request described by its
// source (a request builder or another config), its own values and its target surfaces. Each
// build makes a fresh CaptureRequest, so values held in ValueHolders are read anew.
package com.renvozo.library.camera.basecamera.v2.request;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import com.renvozo.library.camera.basecamera.v2.control.PreviewRequestBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestConfig {
    private final PreviewRequestBuilder mSource;
    private final RequestConfig mParent;
    private final Map<CaptureRequest.Key<?>, Object> mValues = new LinkedHashMap<>();
    private final List<Surface> mTargets = new ArrayList<>();

    public RequestConfig(PreviewRequestBuilder source) {
        mSource = source;
        mParent = null;
    }

    /** A config that starts from the other one's values (not its targets). */
    public RequestConfig(RequestConfig parent) {
        mSource = null;
        mParent = parent;
    }

    public synchronized <T> void set(CaptureRequest.Key<T> key, T value) {
        mValues.put(key, value);
    }

    public synchronized void addTarget(Surface surface) {
        if (surface != null && !mTargets.contains(surface)) {
            mTargets.add(surface);
        }
    }

    public synchronized List<Surface> getTargets() {
        return new ArrayList<>(mTargets);
    }

    /**
     * Applies the source's values and then this config's own; subclasses add theirs.
     */
    @SuppressWarnings("unchecked")
    protected void configure(CaptureRequest.Builder builder) {
        if (mParent != null) {
            mParent.configure(builder);
        } else if (mSource != null) {
            mSource.configure(builder);
        }
        synchronized (this) {
            for (Map.Entry<CaptureRequest.Key<?>, Object> e : mValues.entrySet()) {
                builder.set((CaptureRequest.Key<Object>) e.getKey(), e.getValue());
            }
        }
    }

    private PreviewRequestBuilder source() {
        return mParent != null ? mParent.source() : mSource;
    }

    /**
     * @param template a CameraDevice template (TEMPLATE_PREVIEW, TEMPLATE_STILL_CAPTURE ...)
     */
    public CaptureRequest build(int template) throws CameraAccessException {
        CaptureRequest.Builder builder = source().createBuilder(template);
        configure(builder);
        for (Surface surface : getTargets()) {
            builder.addTarget(surface);
        }
        return builder.build();
    }

    public CaptureRequest build() throws CameraAccessException {
        return build(CameraDevice.TEMPLATE_PREVIEW);
    }
}
