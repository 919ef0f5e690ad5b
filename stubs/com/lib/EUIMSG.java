package com.lib;

/**
 * Stand-in for the device SDK's message ids: msg.what of each answer, one per request kind.
 */
public final class EUIMSG {

    public static final int SYS_GET_USER_INFO = 5000;
    public static final int SYS_LOGIN = 5001;
    public static final int SYS_REGISTER_USER = 5011;
    public static final int SYS_REGISTER_BY_EMAIL = 5047;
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
    public static final int SYS_GET_ACCESS_TOKEN = 5160;
    public static final int START_PLAY = 5501;
    public static final int PAUSE_PLAY = 5503;
    public static final int SAVE_IMAGE_FILE = 5505;
    public static final int ON_PLAY_INFO = 5508;
    public static final int ON_PLAY_END = 5509;
    public static final int DOWNLOAD_ALARM_IMAGE = 6004;
    public static final int DELETE_ALARM_INFO = 6005;
    public static final int CLOUD_SEARCH_MEDIA = 6200;
    public static final int CLOUD_SEARCH_CALENDAR = 6201;
    public static final int CLOUD_DELETE_MEDIA = 6202;
    public static final int CLOUD_DOWNLOAD_MEDIA = 6203;
    public static final int DEV_FIND_FILE = 5101;
    public static final int MC_SEARCH_ALARM_INFO = 6003;
    public static final int MC_SEARCH_ALARM_BY_MONTH = 6014;
    public static final int SYS_SHARE_DEVICE = 5300;
    public static final int SYS_GET_MY_SHARE_LIST = 5301;
    public static final int SYS_GET_SHARE_WITH_ME_LIST = 5302;
    public static final int SYS_SET_SHARE_PERMISSION = 5303;
    public static final int SYS_CANCEL_SHARE = 5304;
    public static final int SYS_BINDING_ACCOUNT = 5019;
    public static final int SYS_CHANGE_DEV_INFO = 5005;
    public static final int DEV_WAKE_UP = 5145;
    public static final int SYS_ADD_DEVICE = 5004;
    public static final int SYS_LOGOUT = 5002;
    public static final int SYS_GET_DEV_LIST = 5003;
    public static final int SYS_GET_DEV_STATE = 5009;
    public static final int DEV_START_UPGRADE = 5119;
    public static final int DEV_ON_UPGRADE_PROGRESS = 5120;
    public static final int DEV_CHECK_UPGRADE = 5125;
    public static final int DEV_CONFIG_JSON_NOT_LOGIN = 5150;
    public static final int DEV_GET_CONNECT_TYPE = 5151;
    public static final int SYS_APP_INFO_SAVE = 5203;
    public static final int DEV_SEARCH_DEVICES = 5104;
    public static final int DEV_SET_CONFIG = 5130;
    public static final int SYS_SET_DEV_MASTER_ACCOUNT = 5143;
    public static final int DEV_DOWNLOAD_FILE = 5117;
    public static final int DEV_START_TALK = 5114;
    /** A device's report while uploading data (DevStartUploadData): str its JSON. */
    public static final int DEV_ON_UPLOAD_DATA = 5152;
}
