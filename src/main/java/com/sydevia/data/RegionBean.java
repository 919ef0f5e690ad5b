/*
 * Read from the region list and converted two ways: to a CountryItem for the picker and to a
 * PhoneLocalResp for number rules.
 */
package com.sydevia.data;

/**
 * One entry of the shipped region list (assets/regions.json).
 */
public class RegionBean {

    public String index;
    public String name;
    public String areaCode;
    public boolean recommend;
    public String phoneNumberRule;

    public CountryItem toPhoneLocalResp() {
        return new CountryItem(index, name, areaCode, recommend);
    }

    public PhoneLocalResp toPhoneRule() {
        PhoneLocalResp phone = new PhoneLocalResp();
        // Removes every plus sign, so "+44" becomes "44".
        phone.countryNum = areaCode.replace("+", "");
        phone.phoneNumberRule = phoneNumberRule;
        // The region's index travels as the remark.
        phone.remark = index;
        return phone;
    }
}
