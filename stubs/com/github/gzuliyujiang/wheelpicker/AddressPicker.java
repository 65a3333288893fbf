/*
 * Builds province, city and county wheels from the address asset once, in the constructor, and
 * keeps each wheel's value as an index into the list chosen by the wheels before it. A province
 * change refills the city and county wheels at index 0, and a city change refills the county
 * wheel. setDefaultValue goes through the same fill path in that order, matching entries by their
 * toString names. onOk reads the three indexes back into entities.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndroidPicker AddressPicker (not served here): a bottom dialog with province,
 * city and county wheels over the address data in assets/china_address.json. OK hands the picked
 * entities to the OnAddressPickedListener and dismisses; Cancel or Back cancels the dialog.
 */
public class AddressPicker extends Dialog {

    /** Address modes: three wheels, or province and city only (county is then null). */
    public static final int PROVINCE_CITY_COUNTY = 0;
    public static final int PROVINCE_CITY = 1;

    private static final String ADDRESS_FILE = "china_address.json";

    private final List<ProvinceEntity> provinces;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker countyWheel;
    private int addressMode = PROVINCE_CITY_COUNTY;
    private OnAddressPickedListener onAddressPickedListener;

    public AddressPicker(Activity activity) {
        super(activity);
        provinces = loadProvinces(activity);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(activity, android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView ok = button(activity, android.R.string.ok);
        ok.setGravity(Gravity.END);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = wheel(activity, wheels);
        cityWheel = wheel(activity, wheels);
        countyWheel = wheel(activity, wheels);
        root.addView(wheels);

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityWheel, cities(), 0);
                fill(countyWheel, counties(), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(countyWheel, counties(), 0);
            }
        });
        fill(provinceWheel, provinces, 0);
        fill(cityWheel, cities(), 0);
        fill(countyWheel, counties(), 0);

        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAddressMode(int addressMode) {
        this.addressMode = addressMode;
        countyWheel.setVisibility(addressMode == PROVINCE_CITY ? View.GONE : View.VISIBLE);
    }

    public void setOnAddressPickedListener(OnAddressPickedListener onAddressPickedListener) {
        this.onAddressPickedListener = onAddressPickedListener;
    }

    /**
     * Selects the entries with these names. An empty or unknown name selects the first entry;
     * with an empty city the city holding the named county is chosen.
     */
    public void setDefaultValue(String province, String city, String county) {
        fill(provinceWheel, provinces, Math.max(0, indexOf(provinces, province)));
        List<CityEntity> cityList = cities();
        int cityIndex = indexOf(cityList, city);
        for (int i = 0; cityIndex < 0 && i < cityList.size(); i++) {
            if (indexOf(cityList.get(i).getCountyList(), county) >= 0) cityIndex = i;
        }
        fill(cityWheel, cityList, Math.max(0, cityIndex));
        fill(countyWheel, counties(), Math.max(0, indexOf(counties(), county)));
    }

    private void onOk() {
        ProvinceEntity province = provinces.get(provinceWheel.getValue());
        CityEntity city = cities().get(cityWheel.getValue());
        CountyEntity county = addressMode == PROVINCE_CITY ? null : counties().get(countyWheel.getValue());
        if (onAddressPickedListener != null) {
            onAddressPickedListener.onAddressPicked(province, city, county);
        }
        dismiss();
    }

    private List<CityEntity> cities() {
        return provinces.get(provinceWheel.getValue()).getCityList();
    }

    private List<CountyEntity> counties() {
        return cities().get(cityWheel.getValue()).getCountyList();
    }

    /** Entities print as their names. */
    private static int indexOf(List<?> entities, String name) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).toString().equals(name)) return i;
        }
        return -1;
    }

    private static void fill(NumberPicker wheel, List<?> entities, int index) {
        String[] names = new String[entities.size()];
        for (int i = 0; i < entities.size(); i++) names[i] = entities.get(i).toString();
        // The old names must go before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(index);
    }

    private static NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static TextView button(Context context, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** Reads [{"name", "city": [{"name", "area": [county names]}]}] from the assets. */
    private static List<ProvinceEntity> loadProvinces(Context context) {
        try (InputStream in = context.getAssets().open(ADDRESS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            List<ProvinceEntity> provinces = new ArrayList<>();
            for (int p = 0; p < provinceArray.length(); p++) {
                JSONObject province = provinceArray.getJSONObject(p);
                JSONArray cityArray = province.getJSONArray("city");
                List<CityEntity> cities = new ArrayList<>();
                for (int c = 0; c < cityArray.length(); c++) {
                    JSONObject city = cityArray.getJSONObject(c);
                    JSONArray areaArray = city.getJSONArray("area");
                    List<CountyEntity> counties = new ArrayList<>();
                    for (int a = 0; a < areaArray.length(); a++) {
                        counties.add(new CountyEntity(areaArray.getString(a)));
                    }
                    cities.add(new CityEntity(city.getString("name"), counties));
                }
                provinces.add(new ProvinceEntity(province.getString("name"), cities));
            }
            return provinces;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + ADDRESS_FILE, e);
        }
    }
}
