/*
 * A plain enum telling PIC pictures apart from PIC_GIF ones.
 */
package app.main.common.ad.bean;

/** An ad's picture kind. */
public enum AdType {
    PIC, PIC_GIF
}
