/*
 * Groups the device entries for a web page with the name of the encryption applied to their
 * logins.
 */
package com.sydevia.data;

import java.util.List;

/**
 * The device list handed to a web page, with how the logins in it are encrypted.
 */
public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType;
}
