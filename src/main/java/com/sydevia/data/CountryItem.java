/*
 * Serializable value for the country picker, filled once in the constructor and read through
 * getters.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * A country or region the user can pick: its index (ISO code), name and phone area code.
 */
public class CountryItem implements Serializable {

    public String index;
    public String name;
    public String areaCode;
    public boolean recommend;

    public CountryItem(String index, String name, String areaCode, boolean recommend) {
        this.index = index;
        this.name = name;
        this.areaCode = areaCode;
        this.recommend = recommend;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isRecommend() {
        return recommend;
    }

    @Override
    public String toString() {
        // Renders as name then area code, e.g. name "France" and areaCode "+33" give "France +33";
        // anything that calls toString shows this text.
        return name + " " + areaCode;
    }
}
