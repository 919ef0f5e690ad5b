/*
 * Formats a stored account for display.
 */
package com.app.util;

public class AccountUtils {

    /** The account as shown to its owner: "area:number" reads "+area number". */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        // Splits at the first colon only: "44:7700" gives "+44 7700", and an account without a
        // colon comes back unchanged.
        int colon = account.indexOf(':');
        return colon < 0 ? account : "+" + account.substring(0, colon) + " " + account.substring(colon + 1);
    }
}
