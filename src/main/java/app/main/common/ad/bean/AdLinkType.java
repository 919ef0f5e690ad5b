/*
 * A plain enum with no fields, declared in the order NONE, INTERSTITAL.
 */
package app.main.common.ad.bean;

/** How an ad opens: an interstitial page (skippable) or none. */
public enum AdLinkType {
    NONE, INTERSTITAL
}
