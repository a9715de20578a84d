package com.renvozo.usercenter.setting.country;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.util.ThreadUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Builds the list of selectable countries (ISO 3166 regions, named in the current language) on a
 * background thread and keeps it for the country setting page.
 */
public class CountryTaskManager {

    private static final CountryTaskManager INSTANCE = new CountryTaskManager();

    private volatile List<Country> countries;
    private volatile Locale loadedLocale;
    private boolean loading;

    private CountryTaskManager() {
    }

    public static CountryTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts loading unless a list for the current language is there or on its way.
     */
    public synchronized void startLoadTask() {
        if (loading || (countries != null && Locale.getDefault().equals(loadedLocale))) {
            return;
        }
        loading = true;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                getCountries();
                synchronized (CountryTaskManager.this) {
                    loading = false;
                }
            }
        });
    }

    /**
     * The countries sorted by name; built on the calling thread when not loaded yet.
     */
    public List<Country> getCountries() {
        Locale locale = Locale.getDefault();
        List<Country> list = countries;
        if (list == null || !locale.equals(loadedLocale)) {
            list = buildCountries(locale);
            countries = list;
            loadedLocale = locale;
        }
        return new ArrayList<>(list);
    }

    private static List<Country> buildCountries(Locale locale) {
        List<Country> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(locale);
            if (name == null || name.isEmpty() || name.equals(code)) {
                continue;
            }
            Country country = new Country();
            country.setCode(code);
            country.setName(name);
            country.setContinent("");
            country.setContinentCode("");
            list.add(country);
        }
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(list, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
        return list;
    }
}
