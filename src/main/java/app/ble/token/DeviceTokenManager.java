/*
 * One shared instance hands a device id, user name and password straight to FunSDK.DevSetLocalPwd;
 * nothing is kept in this class.
 */
package app.ble.token;

import com.lib.FunSDK;

/**
 * Keeps the login the app uses for each device (in the SDK's local cache).
 */
public class DeviceTokenManager {

    public static final DeviceTokenManager instance = new DeviceTokenManager();

    public static DeviceTokenManager getInstance() {
        return instance;
    }

    public void saveCredentials(String devId, String user, String password) {
        FunSDK.DevSetLocalPwd(devId, user, password);
    }
}
