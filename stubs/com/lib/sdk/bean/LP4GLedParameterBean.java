package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's light-type config bean (white or infrared light).
 */
public class LP4GLedParameterBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
