/*
 * Maps each upload state other than waiting to the int stored on a record, readable through value
 * or getValue().
 */
package com.app.model;

/**
 * The state of a queued upload, as LocalUploadRecord.state stores it (0 is a record still waiting).
 */
public enum UploadState {
    STATE_UPLOAD(1), STATE_ERROR(2), STATE_STOP(3);

    public final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
