package com.lib.sdk.bean.iot;

/**
 * Stand-in for the device SDK's IoT gateway bean: its id, name and sensor kind (a number, as a
 * number or as text).
 */
public class IOTGateWay {
    private String devID;
    private String name;
    private Object subType;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getSubType() {
        return subType;
    }

    public void setSubType(Object subType) {
        this.subType = subType;
    }
}
