package com.github.gzuliyujiang.wheelpicker.entity;

/**
 * Stand-in for the AndroidPicker library (not served here): a county (district) of a city.
 */
public class CountyEntity {

    private final String name;

    public CountyEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
