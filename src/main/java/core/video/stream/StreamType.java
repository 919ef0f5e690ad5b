/*
 * A one-value enum naming the kind of stream a StreamConfig carries.
 */
package core.video.stream;

/** The kind of picture a device streams: GENERAL_VIDEO a plain picture, not a fish-eye one to dewarp. */
public enum StreamType {
    GENERAL_VIDEO
}
