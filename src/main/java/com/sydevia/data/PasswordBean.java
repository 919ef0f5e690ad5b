/*
 * Parses a device login from JSON text into user and pwd.
 */
package com.sydevia.data;

import com.alibaba.fastjson.JSON;

/**
 * A device's login as its random-user info gives it, decrypted: {"user":..., "pwd":...}.
 */
public class PasswordBean {

    public String user;
    public String pwd;

    /** null when the text is no such login. */
    public static PasswordBean decEncode(String text) {
        // Any runtime error from fastjson while parsing yields null, so callers check for null
        // instead of catching.
        try {
            return JSON.parseObject(text, PasswordBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
