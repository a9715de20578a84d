/*
 * Holds named makeup layers and passes draw and touch calls to each one in insertion order, so
 * layers added later draw on top.
 */
package com.renvozo.makeupeditor.widget.makeuplayer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description 美妆图层管理类
 *
 * 管理美妆图层的操作，包含：<br/>
 * 1.绘制图层<br/>
 * 2.向图层分发触摸事件<br/>
 */
public class BeautyMakeupLayerManager {

    @SuppressWarnings("unused")
    private static final String TAG = "com.renvozo.makeupeditor.widget.makeuplayer.b";
    /**
     * LinkedHashMap keeps insertion order; adding an existing key replaces its layer but keeps its
     * original position.
     */
    private LinkedHashMap<String, BeautyMakeupLayer> layers;

    public BeautyMakeupLayerManager(){
        layers = new LinkedHashMap<>();
    }

    public void clear(){
        layers.clear();
    }

    public void draw(Canvas canvas){
        Set<Map.Entry<String, BeautyMakeupLayer>> entries = layers.entrySet();
        for(Map.Entry<String, BeautyMakeupLayer> eachEntry : entries) {
            BeautyMakeupLayer each = eachEntry.getValue();
            // Null layers are skipped.
            if (each != null) {
                each.draw(canvas);
            }
        }
    }

    public void handleTouch(MotionEvent event){
        Set<Map.Entry<String, BeautyMakeupLayer>> entries = layers.entrySet();
        // Every layer receives every event; no layer can stop it from reaching the ones after it.
        for(Map.Entry<String, BeautyMakeupLayer> entry : entries){
            BeautyMakeupLayer layer = entry.getValue();
            if(layer != null) {
                layer.handleTouch(event);
            }
        }
    }

    public void addLayer(String key, BeautyMakeupLayer layer){
        layers.put(key, layer);
    }
}
