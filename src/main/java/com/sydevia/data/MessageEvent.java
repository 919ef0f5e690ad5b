/*
 * One event class for many messages: type selects the meaning. devId, devType, showCloudServer and
 * supportCloudService are filled only for the types that use them and otherwise keep their
 * defaults (null, 0, false).
 */
package com.sydevia.data;

/**
 * An app-wide EventBus message; its type says what happened (3: the account is gone, log out).
 */
public class MessageEvent {

    public final int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    /** An event of a device (5: it was added, with its type). */
    public MessageEvent(int type, String devId) {
        this.type = type;
        this.devId = devId;
    }

    public MessageEvent(int type, String devId, int devType) {
        // Reuses the two-argument constructor for type and devId before adding the device type.
        this(type, devId);
        this.devType = devType;
    }

    public int devType;

    /** Ids 9 and 13: whether to show the cloud tab; the device and whether it has the cloud service. */
    public boolean showCloudServer;
    public String devId;
    public boolean supportCloudService;

    public int getMessageId() {
        // Returns type under another name.
        return type;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isSupportCloudService() {
        return supportCloudService;
    }
}
