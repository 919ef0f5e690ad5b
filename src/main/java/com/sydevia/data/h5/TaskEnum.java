/*
 * Lists the reported tasks as constants; playBackCloudVideo is the only one.
 */
package com.sydevia.data.h5;

/** The coin tasks the app reports itself. */
public enum TaskEnum {
    playBackCloudVideo
}
