/*
 * Maps the startup pop-up JSON into a MainPopBean and rebuilds the pop icon registry in HomeUtils
 * from it. The registry is reset, then each entry that has an icon type adds its type and text.
 * The bean is returned exactly as mapped.
 */
package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeupcore.bean.MainPop;
import com.renvozo.makeupcore.bean.MainPopBean;
import com.renvozo.makeupcore.util.UnboxUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 启动弹窗数据取JSON反序列化器
 */
public class MainPopDeserializer implements JsonDeserializer<MainPopBean> {
    /**
     * log标记
     */
    private String logTag = getClass().getSimpleName();

    @Override
    public MainPopBean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return parseMainPopBean(jsonElement, type, jsonDeserializationContext);
    }

    public MainPopBean parseMainPopBean(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The reset comes before validation, so an invalid element or a mapping failure still
        // leaves the previous icons cleared.
        HomeUtils.reset();
        if (jsonElement == null || TextUtils.isEmpty(jsonElement.toString()) ||
                (!jsonElement.isJsonArray() && !jsonElement.isJsonObject())) {
            throw new JsonParseException("can not parse a MainPopBean object");
        }
        Gson gson = new Gson();
        MainPopBean resultEntity;
        try {
            // A plain Gson with no custom adapters maps the bean by reflection instead of
            // re-entering this deserializer.
            resultEntity = gson.fromJson(jsonElement, MainPopBean.class);
        } catch (JsonSyntaxException e) {
            Debug.d(logTag, e);
            return new MainPopBean();
        }
        List<MainPop> mainPopList = resultEntity.getData();
        if ((mainPopList != null) && (mainPopList.size() > 0)) {
            for (int i = 0; i < mainPopList.size(); i++) {
                MainPop mainPop = mainPopList.get(i);
                // Entries without an icon type are skipped; the others are added in list order,
                // with the boxed type unboxed to an int.
                if (mainPop.getIcon_type() != null) {
                    HomeUtils.addPopIcon(UnboxUtil.unboxInt(mainPop.getIcon_type()), mainPop.getIcon_text());
                }
            }
        }
        return resultEntity;
    }
}
