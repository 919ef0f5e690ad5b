/*
 * Immutable: the constructor sets the three public final fields once, storing whatever it is
 * given, null included, and the getters return them unchanged.
 */
package app.main.mvp.share.model;

import app.main.mvp.share.SharedUserPresenter;

/**
 * A sharing request's outcome: which request, whether it succeeded, and its JSON (lists).
 */
public class ShareResult {

    public final SharedUserPresenter.ShareAction action;
    public final boolean success;
    public final String data;

    public ShareResult(SharedUserPresenter.ShareAction action, boolean success, String data) {
        this.action = action;
        this.success = success;
        this.data = data;
    }

    public SharedUserPresenter.ShareAction getAction() {
        return action;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
