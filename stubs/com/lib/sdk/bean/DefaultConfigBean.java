package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's OPDefaultConfig bean: which configs a factory reset restores (1 all).
 */
public class DefaultConfigBean {
    public int AllConfig;

    public void setAllConfig(int allConfig) {
        AllConfig = allConfig;
    }
}
