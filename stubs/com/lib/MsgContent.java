package com.lib;

/**
 * Stand-in for the device SDK's result payload that comes with each answer.
 */
public class MsgContent {

    /** The handle (player, device) that the answer is about. */
    public int sender;
    /** A count that goes with pData, where the answer carries several items. */
    public int arg3;
    /** The request's sequence number, handed back as given. */
    public int seq;
    /** The answer's text (JSON, a user id, where a code went). */
    public String str;
    /** The answer's bytes. */
    public byte[] pData;
}
