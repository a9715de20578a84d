package com.renvozo.usercenter.setting.country;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.modular.router.TempModuleRouter;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.country.widget.CountryCodePicker;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Country setting: a searchable list grouped by first letter; picking a country applies it and
 * closes the page.
 */
public class CountrySettingActivity extends MTBaseActivity {

    private String selectedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCode = LocationPrefs.getSelectedCountryCode();
        new CountryPicker().attachActivity(this);
    }

    private class CountryPicker extends CountryCodePicker<Country> {

        @Override
        protected ArrayList<Country> getItems() {
            return new ArrayList<>(CountryTaskManager.getInstance().getCountries());
        }

        @Override
        protected View getItemView(Country item, View convertView, ViewGroup parent, boolean isLastChild) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CountrySettingActivity.this)
                        .inflate(R.layout.setting_country_item, parent, false);
            }
            TextView nameView = (TextView) view.findViewById(R.id.setting_country_name_tv);
            nameView.setText(item.getName());
            boolean selected = item.getCode() != null && item.getCode().equalsIgnoreCase(selectedCode);
            view.findViewById(R.id.setting_country_selected_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }

        @Override
        protected View getGroupHeaderView(String item, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CountrySettingActivity.this)
                        .inflate(R.layout.setting_country_group, parent, false);
            }
            ((TextView) view.findViewById(R.id.setting_country_group_tv)).setText(item);
            return view;
        }

        @Override
        protected boolean matchesFilter(String filter, Country item) {
            String query = filter.trim().toLowerCase(Locale.getDefault());
            if (TextUtils.isEmpty(query)) {
                return true;
            }
            return (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(query))
                    || (item.getCode() != null && item.getCode().toLowerCase(Locale.US).startsWith(query));
        }

        @Override
        protected String getGroupKey(Country item) {
            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                return "#";
            }
            return name.substring(0, 1).toUpperCase(Locale.getDefault());
        }

        @Override
        protected void onItemSelected(Country item) {
            if (item == null) {
                return;
            }
            CountryStatistics.Reporter.reportSelected(item.getCode());
            if (!item.getCode().equalsIgnoreCase(selectedCode)) {
                TempModuleRouter.changeCountrySetting(item);
            }
            finish();
        }
    }
}
