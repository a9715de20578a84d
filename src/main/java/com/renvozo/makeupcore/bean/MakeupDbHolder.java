package com.renvozo.makeupcore.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.dao.CustomMakeupConcreteDao;
import com.renvozo.makeupshare.platform.SharePlatform;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opens the app's database and hands out its DAOs; also the defaults kept beside it.
 */
public class MakeupDbHolder {

    private static final String DB_NAME = "makeup_core.db";
    private static final int DB_VERSION = 1;

    private static Context sContext;
    private static CustomMakeupConcreteDao sCustomMakeupConcreteDao;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized CustomMakeupConcreteDao getCustomMakeupConcreteDao() {
        if (sCustomMakeupConcreteDao == null) {
            SQLiteDatabase db = new OpenHelper(sContext).getWritableDatabase();
            DaoConfig config = new DaoConfig(new StandardDatabase(db), CustomMakeupConcreteDao.class);
            sCustomMakeupConcreteDao = new CustomMakeupConcreteDao(config);
        }
        return sCustomMakeupConcreteDao;
    }

    /** The share targets offered before the server sends its list: those that share a picture. */
    public static List<SharePlatform> getDefaultShareData() {
        List<SharePlatform> platforms = new ArrayList<>();
        for (SharePlatform platform : SharePlatform.values()) {
            if (platform.isNeedImage()) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    /**
     * The name of a country in the given locale ("en", "zh_TW" ...), or the code itself when the
     * system does not know it.
     */
    public static String getCountryName(String locale, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        Locale display = TextUtils.isEmpty(locale) ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
        String name = new Locale("", countryCode).getDisplayCountry(display);
        return TextUtils.isEmpty(name) ? countryCode : name;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CustomMakeupConcreteDao.createTable(new StandardDatabase(db), false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            CustomMakeupConcreteDao.createTable(new StandardDatabase(db), true);
        }
    }
}
