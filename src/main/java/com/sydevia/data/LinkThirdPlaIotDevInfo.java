/*
 * Plain fields for one device's name, id and login; u and p are the user and password, adminToken
 * the alternative.
 */
package com.sydevia.data;

/**
 * One device as a voice platform gets it: name, serial number and its login (user and password,
 * or the admin token).
 */
public class LinkThirdPlaIotDevInfo {
    public String devName;
    public String devId;
    public String u;
    public String p;
    public String adminToken;
}
