/*
 * Callback that receives the device id and the password the device now has.
 */
package core.app.listener;

/** Told the device's new password once it has been changed. */
public interface PasswordChangeListener {
    void onChanged(String devId, String devPwd);
}
