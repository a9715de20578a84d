// Stand-in for the maker's camera SDK: a per-frame detector driven by the camera session.
package com.renvozo.library.camera.listener;

import android.os.Bundle;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;

import java.util.Map;

public interface DetectListener extends CameraNode {
    /** Detects on a frame off the render thread; the result goes to {@link #a(Object, ProcessInfo)}. */
    Object a(FrameData data, Map<String, Object> extras);

    void a(MTCamera camera, long detectFrame);

    void a(CameraSession session);

    /** The session was created. */
    void a(CameraSession session, Bundle bundle);

    void a(Object data);

    /** The detection result on the render thread. */
    void a(Object data, ProcessInfo info);

    void b(CameraSession session);

    void b(CameraSession session, Bundle bundle);

    void c(CameraSession session);

    void c(CameraSession session, Bundle bundle);

    void d(CameraSession session);

    /** The detector's priority. */
    int e();

    /** The session ended. */
    void e(CameraSession session);

    /** Whether the detector runs. */
    boolean f();

    String g();

    String h();
}
