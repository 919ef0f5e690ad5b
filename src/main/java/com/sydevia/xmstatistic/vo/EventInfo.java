package com.sydevia.xmstatistic.vo;

/**
 * The app-data statistics event sent as the body of StatApi.reportAppDataStat.
 */
public class EventInfo {
}
