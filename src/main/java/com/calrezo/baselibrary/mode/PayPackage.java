/*
 * Plain bean for one push package: setters fill it from the package list, and getters give the
 * specification, current and old price and playType for display.
 */
package com.calrezo.baselibrary.mode;

/**
 * A paid push package (SMS, phone or mail reminders) from the package list.
 */
public class PayPackage {
    private int id;
    /**
     * The text fields start as "" rather than null, so an entry with no name, code or
     * specification still reads as empty text.
     */
    private String commodityName = "";
    private String commodityCode = "";
    private String specification = "";
    /**
     * Both prices are doubles and stay 0.0 until set.
     */
    private double price;
    private double priceOld;
    private int playType;

    public PayPackage() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPriceOld() {
        return priceOld;
    }

    public void setPriceOld(double priceOld) {
        this.priceOld = priceOld;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
