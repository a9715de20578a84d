package com.renvozo.makeupeditor.modelalbum;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the model pictures offered in the album from assets ModelAlbum/model_album.xml:
 * &lt;models&gt;&lt;model path="ModelAlbum/1.jpg" mode="0"/&gt;...&lt;/models&gt;. Only models of the
 * current mode (0 normal, 1 test environment) are listed.
 */
public class ModelAlbumParser {

    private static final String ASSET = "ModelAlbum/model_album.xml";
    private static volatile int sMode;

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static List<ModelAlbumBean> parse() {
        List<ModelAlbumBean> models = new ArrayList<>();
        try (InputStream in = BaseApplication.getApplication().getAssets().open(ASSET)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("model");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                String mode = element.getAttribute("mode");
                if (mode.length() > 0 && !String.valueOf(sMode).equals(mode)) {
                    continue;
                }
                String path = element.getAttribute("path");
                if (path.length() > 0) {
                    models.add(new ModelAlbumBean("file:///android_asset/" + path));
                }
            }
        } catch (Exception ignored) {
        }
        return models;
    }
}
