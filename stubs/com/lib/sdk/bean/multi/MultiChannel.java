package com.lib.sdk.bean.multi;

/**
 * Stand-in for the device SDK's MultiChannel answer bean: a multi-lens device telling that it
 * streams its lenses as one combined channel (the app only checks that it answered).
 */
public class MultiChannel {
}
