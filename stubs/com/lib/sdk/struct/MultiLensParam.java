package com.lib.sdk.struct;

/** Stand-in for the device SDK's multi-lens frame info: the main and extra sensors, the scaled stream and the zoom. */
public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public byte st_3_scaleStream;
    public float st_4_times;
}
