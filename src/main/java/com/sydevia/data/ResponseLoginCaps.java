package com.sydevia.data;

import java.util.List;

/**
 * The login capabilities: thd, the third-party logins offered ("wx", "fb", "ln").
 */
public class ResponseLoginCaps {

    public List<String> thd;

    public List<String> getThd() {
        return thd;
    }
}
