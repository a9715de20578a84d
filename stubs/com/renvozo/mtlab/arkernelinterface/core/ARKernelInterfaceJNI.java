/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import android.content.Context;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallback;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the maker's AR kernel SDK (the kernel itself). No GL effect is drawn here:
 * {@link #onDrawFrame} reports that nothing was drawn, so callers keep their input texture. It keeps
 * what it is handed: the effect configurations loaded and the data of the last frame.
 * Configuration parsing is real: a .mtdata file is read as a plain XML plist (from a file path,
 * or else from the app's assets) whose root dict may hold
 * <ul>
 * <li>DefaultAlpha (integer, 0..100, default 100),</li>
 * <li>NeedDataTypes (array of integers),</li>
 * <li>Parts (array of dicts: Type integer, EyeShadowType integer, Params array of dicts with
 * Flag integer, Kind slider|check|color and Value).</li>
 * </ul>
 */
public class ARKernelInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

    private final Map<Integer, Boolean> mOptions = new HashMap<>();
    private final List<Object> mNativeData = new ArrayList<>();
    private List<Object> mFrameData = new ArrayList<>();
    private final List<ARKernelPlistDataInterfaceJNI> mPlistData = new ArrayList<>();
    private final List<String> mPublicConfigs = new ArrayList<>();
    private ARKernelCallback mCallback;
    private boolean mInitialized;
    private float mMusicVolume = 1f;
    private int mResult;

    public void initialize() {
        mInitialized = true;
    }

    public void initializeWithNoOpenGLContext() {
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void release() {
        mInitialized = false;
        mNativeData.clear();
        mPlistData.clear();
    }

    public void setCallbackObject(ARKernelCallback callback) {
        mCallback = callback;
    }

    public void clearCallbackObject() {
        mCallback = null;
    }

    public void setOption(int option, boolean enabled) {
        mOptions.put(option, enabled);
    }

    public boolean getOption(int option) {
        Boolean value = mOptions.get(option);
        return value != null && value;
    }

    public void setMusicVolume(float volume) {
        mMusicVolume = volume;
    }

    public boolean needDataRequireType(int type) {
        return false;
    }

    public void setNativeData(Object data) {
        if (data != null) {
            mNativeData.add(data);
        }
    }

    /**
     * The data set since the last call becomes the data of the next frame.
     */
    public void updateCacheData() {
        mFrameData = new ArrayList<>(mNativeData);
        mNativeData.clear();
    }

    /** The data (faces, image, preview, texture ...) the last frame was given. */
    public List<Object> getFrameData() {
        return mFrameData;
    }

    /** Adds an effect configuration to the ones drawn, once. */
    public void loadPlistData(ARKernelPlistDataInterfaceJNI data) {
        if (data != null && !mPlistData.contains(data)) {
            mPlistData.add(data);
        }
    }

    public void unloadPlistData(ARKernelPlistDataInterfaceJNI data) {
        mPlistData.remove(data);
    }

    /** The effect configurations drawn, in the order they were loaded. */
    public List<ARKernelPlistDataInterfaceJNI> getPlistData() {
        return new ArrayList<>(mPlistData);
    }

    public boolean loadPublicParamConfiguration(String path) {
        mPublicConfigs.add(path);
        return readPlist(path) != null;
    }

    /**
     * Nothing is drawn by the stand-in: the caller keeps its source texture.
     */
    public boolean onDrawFrame(int srcTexture, int dstTexture, int fboWidth, int fboHeight, int textureWidth,
                               int textureHeight) {
        mResult = srcTexture;
        return false;
    }

    public int getResult() {
        return mResult;
    }

    public void onTouchBegin(float x, float y, int pointerId) {
    }

    public void onTouchMove(float x, float y, int pointerId) {
    }

    public void onTouchEnd(float x, float y, int pointerId) {
    }

    public ARKernelPlistDataInterfaceJNI parserMTDataConfiguration(String path, String basePath, String extra,
                                                                   int configIndex) {
        Map<String, Object> root = readPlist(path);
        if (root == null) {
            return new ARKernelPlistDataInterfaceJNI(path, false, 100, null, new ARKernelPartControlInterfaceJNI[0]);
        }
        int defaultAlpha = toInt(root.get("DefaultAlpha"), 100);
        Set<Integer> needTypes = new HashSet<>();
        Object types = root.get("NeedDataTypes");
        if (types instanceof List) {
            for (Object type : (List) types) {
                needTypes.add(toInt(type, -1));
            }
        }
        List<ARKernelPartControlInterfaceJNI> parts = new ArrayList<>();
        Object partList = root.get("Parts");
        if (partList instanceof List) {
            for (Object part : (List) partList) {
                if (part instanceof Map) {
                    parts.add(createPart((Map) part));
                }
            }
        }
        return new ARKernelPlistDataInterfaceJNI(path, true, defaultAlpha, needTypes,
                parts.toArray(new ARKernelPartControlInterfaceJNI[0]));
    }

    /**
     * Colour configurations are not kept apart by the stand-in: it has no native colour data.
     */
    public ARKernelMakeupPartColorData parserMakeupPartColorConfiguration(String path) {
        return null;
    }

    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI data) {
    }

    private static ARKernelPartControlInterfaceJNI createPart(Map part) {
        List<ARKernelParamControlJNI> controls = new ArrayList<>();
        Object params = part.get("Params");
        if (params instanceof List) {
            for (Object p : (List) params) {
                if (!(p instanceof Map)) {
                    continue;
                }
                Map param = (Map) p;
                int flag = toInt(param.get("Flag"), 0);
                Object kind = param.get("Kind");
                Object value = param.get("Value");
                if ("check".equals(kind)) {
                    controls.add(new ARKernelParamCheckControlJNI(flag, Boolean.TRUE.equals(value)));
                } else if ("color".equals(kind)) {
                    controls.add(new ARKernelParamColorControlJNI(flag, toRgba(value)));
                } else {
                    controls.add(new ARKernelParamSliderControlJNI(flag, toFloat(value, 0f)));
                }
            }
        }
        return new ARKernelStaticPartControlInterfaceJNI(toInt(part.get("Type"), 0),
                toInt(part.get("EyeShadowType"), 0), controls.toArray(new ARKernelParamControlJNI[0]));
    }

    private static float[] toRgba(Object value) {
        float[] rgba = {1f, 1f, 1f, 1f};
        if (value instanceof String) {
            String[] parts = ((String) value).split(",");
            for (int i = 0; i < parts.length && i < 4; i++) {
                rgba[i] = toFloat(parts[i].trim(), rgba[i]);
            }
        }
        return rgba;
    }

    private static int toInt(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    private static float toFloat(Object value, float fallback) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    /**
     * The root dict of the plist at the path, or null when the file cannot be opened or is no
     * plain XML plist.
     */
    static Map<String, Object> readPlist(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        InputStream in = null;
        try {
            File file = new File(path);
            if (file.isFile()) {
                in = new FileInputStream(file);
            } else {
                Context context = ARKernelGlobalInterfaceJNI.getContext();
                if (context == null) {
                    return null;
                }
                in = context.getAssets().open(path);
            }
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE && "dict".equals(node.getNodeName())) {
                    return readDict(node);
                }
            }
            return "dict".equals(root.getNodeName()) ? readDict(root) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Map<String, Object> readDict(Node dict) {
        Map<String, Object> map = new HashMap<>();
        String key = null;
        NodeList children = dict.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if ("key".equals(node.getNodeName())) {
                key = node.getTextContent().trim();
            } else if (key != null) {
                map.put(key, readValue(node));
                key = null;
            }
        }
        return map;
    }

    private static Object readValue(Node node) {
        String name = node.getNodeName();
        String text = node.getTextContent() == null ? "" : node.getTextContent().trim();
        switch (name) {
            case "dict":
                return readDict(node);
            case "array":
                List<Object> list = new ArrayList<>();
                NodeList children = node.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        list.add(readValue(children.item(i)));
                    }
                }
                return list;
            case "integer":
                try {
                    return Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return 0;
                }
            case "real":
                try {
                    return Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    return 0f;
                }
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            default:
                return text;
        }
    }
}
