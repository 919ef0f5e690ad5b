/*
 * Plain fields read through getters; when built by RegionBean.toPhoneRule, countryNum holds the
 * calling code without its plus sign.
 */
package com.sydevia.data;

/**
 * A region's phone rule: its country number, the pattern its numbers follow, and the region's
 * index as remark.
 */
public class PhoneLocalResp {

    public String countryNum;
    public String phoneNumberRule;
    public String remark;

    public String getCountryNum() {
        return countryNum;
    }

    public String getPhoneNumberRule() {
        return phoneNumberRule;
    }

    public String getRemark() {
        return remark;
    }
}
