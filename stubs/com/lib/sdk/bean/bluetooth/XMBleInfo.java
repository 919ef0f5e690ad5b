package com.lib.sdk.bean.bluetooth;

/**
 * Stand-in for the device SDK's found-Bluetooth-device bean: name, MAC and product id.
 */
public class XMBleInfo {

    public String name;
    public String mac;
    public String productId;

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getMac() {
        return mac;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
