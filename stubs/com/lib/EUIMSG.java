package com.lib;

/**
 * Stand-in for the device SDK's message ids: msg.what of each answer, one per request kind.
 */
public final class EUIMSG {

    public static final int SYS_GET_USER_INFO = 5000;
    public static final int SYS_LOGIN = 5001;
    public static final int SYS_REGISTER_USER = 5011;
    public static final int SYS_CHECK_RESET_CODE = 5041;
    public static final int SYS_RESET_PASSWORD = 5042;
    public static final int SYS_SEND_BINDING_EMAIL_CODE = 5050;
    public static final int SYS_BINDING_EMAIL = 5051;
    public static final int SYS_SEND_BINDING_PHONE_CODE = 5054;
    public static final int SYS_BINDING_PHONE = 5055;
    public static final int SYS_CANCELLATION_ACCOUNT = 5075;
    public static final int SYS_SEND_EMAIL_LINK_RESET = 5097;
    public static final int SYS_CHECK_RESET_LINK = 5099;
    public static final int SYS_SEND_GLOBAL_PHONE_CODE = 5082;
    public static final int SYS_SEND_EMAIL_LINK_REGISTER = 5201;
    public static final int SYS_CHECK_USER_ACTIVATED = 5202;
    public static final int DEV_GET_JSON = 5128;
    public static final int DEV_SET_JSON = 5129;
    public static final int DEV_CMD_EN = 5131;
    public static final int SYS_CHANGE_DEV_INFO = 5006;
    public static final int DEV_WAKE_UP = 5145;
}
