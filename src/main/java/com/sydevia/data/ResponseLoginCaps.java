/*
 * Carries the server's capability flags: the keys of the third-party logins, whether the cloud
 * disk is offered, and the array of supported speakers, each read through a getter.
 */
package com.sydevia.data;

import java.util.List;

/**
 * The app's capabilities (/api/appCaps): thd, the third-party logins offered ("wx", "fb", "ln").
 */
public class ResponseLoginCaps {

    public List<String> thd;

    public List<String> getThd() {
        return thd;
    }

    /** disk: whether the cloud disk is offered; spk: the voice speakers supported. */
    public boolean disk;
    public String[] spk;

    public boolean isDisk() {
        return disk;
    }

    public String[] getSpk() {
        return spk;
    }
}
