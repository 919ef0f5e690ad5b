/*
 * Holds an account id and whether that account is a cloud member.
 */
package com.sydevia.data;

/** The account's cloud membership as the app server answers it. */
public class CloudInfo {
    public String uid;
    public boolean member;
}
