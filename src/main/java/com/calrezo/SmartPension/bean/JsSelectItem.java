package com.calrezo.SmartPension.bean;

/**
 * One option of a select list: the text shown and the value answered. Read with Gson from the
 * page's options ({"title":..,"value":..}) or built in code.
 */
public class JsSelectItem {
    private String title;
    private String value;

    /**
     * Used by Gson, which fills title and value from the page's option object.
     */
    public JsSelectItem() {
    }

    public JsSelectItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
