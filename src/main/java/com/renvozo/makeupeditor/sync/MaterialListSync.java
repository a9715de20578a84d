package com.renvozo.makeupeditor.sync;

import com.google.gson.Gson;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.material.init.MaterialInitManager;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupRequestHelper;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupUpdateHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the material list of a material-centre tab from the server in the background and saves
 * the categories it holds. A failed fetch (offline included) leaves the data on the device as it
 * is.
 */
public class MaterialListSync {

    public static void load(final int tabId) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                fetch(tabId);
            }
        });
    }

    private static void fetch(int tabId) {
        String url = BaseRequest.getBaseUrl().append("makeup/categories.json?tab=").append(tabId).toString();
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            ThemeMakeupCategoryWrapperBean bean = new Gson().fromJson(response.body().string(),
                    ThemeMakeupCategoryWrapperBean.class);
            synchronized (ThemeMakeupCategorySaver.LOCK) {
                ThemeMakeupCategorySaver.save(bean);
                MaterialInitManager.getInstance().setInitialized(ThemeMakeupCategory.Type.NORMAL);
            }
            ThemeMakeupRequestHelper.onRequested();
            ThemeMakeupUpdateHelper.onCategoriesUpdated();
        } catch (Exception ignored) {
        }
    }
}
