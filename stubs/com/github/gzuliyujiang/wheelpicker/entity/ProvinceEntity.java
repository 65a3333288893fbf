package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.List;

/**
 * Stand-in for the AndroidPicker library (not served here): a province with its cities. For a
 * municipality the single city has the province's name.
 */
public class ProvinceEntity {

    private final String name;
    private final List<CityEntity> cityList;

    public ProvinceEntity(String name, List<CityEntity> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
