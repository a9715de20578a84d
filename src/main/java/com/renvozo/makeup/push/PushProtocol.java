package com.renvozo.makeup.push;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.push.interceptor.FacialAnalysisInterceptor;
import com.renvozo.makeup.push.interceptor.PushProtocolInterceptor;
import com.renvozo.makeup.push.handler.*;
import com.renvozo.makeupcore.util.ActivityTransitions;

/**
 * 推送跳转协议
 */
public enum PushProtocol {

    /**
     * setHost matches hosts exactly and case-sensitively, and setType returns the first constant
     * with a matching type, so hosts and types must stay unique. Constants without a processor
     * class fall back to NoOpJumpHandler in process.
     */
    UNKNOWN(-1, "unknown"),

    OPEN_HOME(1, "openapp", HomeUrlJumpHandler.class),
    OPEN_MATERIAL_CENTER(2, "materialcenter", MaterialCenterJumpHandler.class),
    OPEN_MATERIAL_DETAIL(-2, "materialdetail", MaterialUrlHandler.class),
    OPEN_WEBVIEW(4, "webview", WebViewHandler.class),
    OPEN_CAMERA(12, "camera", CameraJumpHandler.class),
    OPEN_SENIOR_MAKEUP(16, "seniormakeup", PartMakeupHandler.class),
    OPEN_FEEDBACK(100, "feedback", AcceptJumpHandler.class),
    HOME_OPERATE_DIALOG(20, "homeoperatedialog", OperateDialogJumpHandler.class),
    INCLUDE_MAKEUP_PROTOCOL(21, "includeprotocol"),

    TRYON_PROTOCOL(80, "tryon", RealLinkHandler.class),
    USE_MAKEUP(81, "usemakeup", MakeupCategoryHandler.class),
    USE_MATERIAL(82, "usematerial", PartJumpHandler.class),
    HOME(83, "home", HomeUrlJumpHandler.class),
    BRAND(84, "brandDetail", BrandJumpHandler.class),
    AR_CAMERA(85, "arcamera", MakeupCategoryJumpHandler.class),
    FACIAL_ANALYSIS(86, "facialanalysis", FallbackJumpHandler.class, FacialAnalysisInterceptor.class),

    AR_SINGLE_TYPE(87, "arsingletype", AlbumHandler.class),

    SELFIE_PART(88, "selfiematerial", PartMaterialHandler.class),//自拍

    TRYCOLOR_PROTOCOL(89, "trycolor", NonRealLinkHandler.class),
    ASSISTANT_PROTOCOL(90, "assistant", StatisticJumpHandler.class),
    ;

    public static final String PROTOCOL_SCHEME = "makeup://";
    private static final String TAG = "Debug_" + PushProtocol.class.getSimpleName();
    private int mType;
    private String mHost;// 支持的协议
    private ProtocolJumpHandler mSchemeProcessor;
    private Class<? extends ProtocolJumpHandler> mSchemeProcessorCls;

    private PushProtocolInterceptor[] mPushProtocolInterceptors;
    private Class<? extends PushProtocolInterceptor>[] mPushProtocolInterceptorClsArray;

    PushProtocol(int type, String host) {
        this(type, host, null);
    }

    PushProtocol(int type, String host, Class<? extends ProtocolJumpHandler> processorClass) {
        // The null is cast to the array type so the varargs constructor receives a null array, not
        // an empty one; getPushProtocolInterceptors then returns null and process skips the
        // interceptor loop.
        this(type, host, processorClass, (Class<PushProtocolInterceptor>[]) null);
    }

    PushProtocol(int type, String host, Class<? extends ProtocolJumpHandler> processorClass,
                 Class<? extends PushProtocolInterceptor>... interceptors) {
        mType = type;
        mHost = host;
        mSchemeProcessorCls = processorClass;
        mPushProtocolInterceptorClsArray = interceptors;
    }

    public static boolean isMakeupScheme(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(PROTOCOL_SCHEME);
    }

    /**
     * 进行scheme拦截操作，拦截业务接管scheme解析
     */
    public static void process(Activity activity, Uri uri) {
        PushProtocol pushProtocol = PushProtocol.setHost(uri.getHost());

        ProtocolJumpHandler processor;
        processor = pushProtocol.getSchemeProcessor();
        if (processor == null) {
            Debug.b(TAG, "nonsupport pushProtocol=" + pushProtocol.name() + "," + pushProtocol.getType());
            processor = new NoOpJumpHandler();
        }
        // handlePushId runs before interceptors are consulted, so it happens even for links that
        // are later blocked.
        processor.handlePushId(uri);

        PushProtocolInterceptor[] interceptors = pushProtocol.getPushProtocolInterceptors();
        boolean isInterceptted = false;
        if (interceptors != null) {
            for (PushProtocolInterceptor interceptor : interceptors) {
                if (interceptor.intercept(pushProtocol)) {
                    Debug.e(TAG, "PushProtocolInterceptor:" + interceptor.getClass().getSimpleName() + " intercept the protocol:" + pushProtocol.name());
                    isInterceptted = true;
                    break;
                }
            }
        }
        boolean handled = false;
        try {
            // Short-circuiting means handle is never called once an interceptor has claimed the
            // link; an exception thrown by handle is caught and logged, leaving handled false.
            handled = !isInterceptted && processor.handle(uri, activity);
            if (!isInterceptted && !handled) {
                Debug.e(TAG, "processor:" + processor.getClass().getSimpleName() + " couldn't process the protocol:" + pushProtocol.name());
            }
        } catch (Exception e) {
            Debug.d(TAG, "processor:" + processor.getClass().getSimpleName() + " process the protocol cause exception:", e);
            isInterceptted = true;
        }
        // Runs on every path, including interception, refusal and exceptions, before the activity
        // is finished or kept.
        processor.handleOuterPushType(uri);
        // The activity stays open only when the processor handled the link without interception
        // and expects a later result. Otherwise (also when it declined) it closes with no transition.
        if (handled && processor.requiresActivity()) {
            Debug.c(TAG, "processor:" + processor.getClass().getSimpleName() + " has future result,don't finish attach activity immediately");
        } else {
            activity.finish();
            ActivityTransitions.noTransition(activity);
        }
    }

    public static String withHost(String host) {
        return PROTOCOL_SCHEME + host;
    }

    public static PushProtocol setHost(String host) {
        for (PushProtocol protocol : PushProtocol.values()) {
            // A null host returns UNKNOWN because equals(null) is false for every constant.
            if (protocol.mHost.equals(host)) {
                return protocol;
            }
        }
        return UNKNOWN;
    }

    public static PushProtocol setType(int type) {
        // setType(-1) returns UNKNOWN as the first constant with that type; setType(12) returns
        // OPEN_CAMERA.
        for (PushProtocol protocol : PushProtocol.values()) {
            if (protocol.mType == type) {
                return protocol;
            }
        }
        return UNKNOWN;
    }

    /**
     * Builds the array on the first call and keeps it in the enum constant afterwards; constants
     * created without interceptor classes return null every time.
     */
    public PushProtocolInterceptor[] getPushProtocolInterceptors() {
        if (mPushProtocolInterceptors != null) {
            return mPushProtocolInterceptors;
        }

        if (mPushProtocolInterceptorClsArray != null) {
            mPushProtocolInterceptors = new PushProtocolInterceptor[mPushProtocolInterceptorClsArray.length];
            for (int i = 0; i < mPushProtocolInterceptorClsArray.length; i++) {
                try {
                    mPushProtocolInterceptors[i] = mPushProtocolInterceptorClsArray[i].newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mPushProtocolInterceptors;
    }

    /**
     * Creates the handler by reflection on first use and caches it. When the class is null or
     * creation throws, the field stays null, so this returns null and creation is retried on the
     * next call.
     */
    public ProtocolJumpHandler getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }

        if (mSchemeProcessorCls != null) {
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return withHost(mHost);
    }
}
