/*
 * Stand-in for the maker's channel-config library (eva): reads a channel's settings from an XML
 * file, either the one bundled in the app's assets or a file on storage.
 */
package com.renvozo.library.eva;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads XML of the form {@code <config><channel_id>google</channel_id>...</config>}; an element
 * with a name or key attribute ({@code <string name="channel_id">google</string>}) is keyed by
 * that attribute, its value attribute or text being the value. Unreadable input gives an empty
 * config.
 */
public final class ChannelConfigReader {

    /** The bundled channel config, an asset of this name. */
    public static final String ASSET_NAME = "channel_config.xml";

    private ChannelConfigReader() {
    }

    /** The channel config bundled in the app's assets. */
    public static ChannelConfig read(Context context) {
        Map<String, String> values = new HashMap<>();
        if (context != null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(ASSET_NAME);
                parse(in, values);
            } catch (IOException e) {
                values.clear();
            } finally {
                close(in);
            }
        }
        return new ChannelConfig(values, null);
    }

    /** The config in the file; keys it lacks answer from fallback (may be null). */
    public static ChannelConfig read(File file, ChannelConfig fallback) {
        Map<String, String> values = new HashMap<>();
        if (file != null && file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                parse(in, values);
            } catch (IOException e) {
                values.clear();
            } finally {
                close(in);
            }
        }
        return new ChannelConfig(values, fallback);
    }

    private static void parse(InputStream in, Map<String, String> out) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            collect(doc.getDocumentElement(), out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void collect(Element element, Map<String, String> out) {
        NodeList children = element.getChildNodes();
        boolean hasElementChild = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                hasElementChild = true;
                collect((Element) node, out);
            }
        }
        String key = element.getAttribute("name");
        if (key.isEmpty()) {
            key = element.getAttribute("key");
        }
        String value = element.hasAttribute("value") ? element.getAttribute("value") : null;
        if (!key.isEmpty()) {
            out.put(key, value != null ? value : element.getTextContent().trim());
        } else if (!hasElementChild && element.getParentNode() != null
                && element.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
            out.put(element.getTagName(), value != null ? value : element.getTextContent().trim());
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
