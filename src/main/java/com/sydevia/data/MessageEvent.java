package com.sydevia.data;

/**
 * An app-wide EventBus message; its type says what happened (3: the account is gone, log out).
 */
public class MessageEvent {

    public final int type;

    public MessageEvent(int type) {
        this.type = type;
    }
}
