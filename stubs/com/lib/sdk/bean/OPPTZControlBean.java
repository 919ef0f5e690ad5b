package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's PTZ command bean (OPPTZControl): the command and its parameters.
 */
public class OPPTZControlBean {
    public String Command;
    public Parameter Parameter = new Parameter();

    public static class Parameter {
        public int Channel;
        public int Preset;
        public String PresetName;
        public int PresetIndex;
        public int Tour;
        public int Step;
        public int TourTimes;
    }
}
