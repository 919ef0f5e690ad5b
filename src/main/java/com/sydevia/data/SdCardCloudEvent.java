/*
 * Immutable event carrying one flag: whether the searched day has any recording files.
 */
package com.sydevia.data;

/** Posted when an SD-card day search is answered: whether the day has recordings. */
public class SdCardCloudEvent {

    public final boolean hasVideoFile;

    public SdCardCloudEvent(boolean hasVideoFile) {
        this.hasVideoFile = hasVideoFile;
    }
}
