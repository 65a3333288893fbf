package com.calrezo.SmartPension.bean;

import java.util.List;

/**
 * A platform heading with the product keys listed under it.
 */
public class ProductPlatform {
    private String platformName;
    private List<String> productList;

    public ProductPlatform(String platformName, List<String> productList) {
        this.platformName = platformName;
        // The list is held as given, so later changes to it show through getProductList.
        this.productList = productList;
    }

    public String getPlatformName() {
        return platformName;
    }

    public List<String> getProductList() {
        return productList;
    }
}
