package com.lib.sdk.bean.smartdevice;

/**
 * Stand-in for the device SDK's consumer-product command bean (sub-device pairing): the command
 * and its argument, written as JSON.
 */
public class OPConsumerProCmdBean {

    public String Cmd;
    public String Arg1;

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setArg1(String arg1) {
        Arg1 = arg1;
    }
}
