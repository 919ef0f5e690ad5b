/*
 * Holds the userId returned after a reset link was sent, read through getUserId.
 */
package com.sydevia.data;

/**
 * The answer to a reset-link request: the user whose link was sent.
 */
public class EmailResult {

    public String userId;

    public String getUserId() {
        return userId;
    }
}
