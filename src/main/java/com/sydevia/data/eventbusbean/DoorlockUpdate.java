/*
 * Carries a device id and whether that device now has no door lock.
 */
package com.sydevia.data.eventbusbean;

/** Posted when a device's door lock was paired or removed (noDoorlock). */
public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;
}
