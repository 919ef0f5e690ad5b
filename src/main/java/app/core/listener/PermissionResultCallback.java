/*
 * One abstract method for each Permission answer, so a caller can pass a lambda for the
 * rxpermissions2 result.
 */
package app.core.listener;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Hears each permission's answer (and again after the user's choice in the dialog that follows a
 * denial).
 */
public interface PermissionResultCallback {
    void onResult(Permission permission);
}
