package com.sydevia.data;

/** A device login as a device gives it in its random-user info: "user:NAME pwd:PASSWORD". */
public class PasswordBean {

    public String user;
    public String pwd;

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    /** The login in the text, or null when it holds none. */
    public static PasswordBean decEncode(String text) {
        PasswordBean bean = new PasswordBean();
        for (String item : text.trim().split(" ")) {
            if (item.startsWith("user:")) {
                bean.user = item.substring(5);
            } else if (item.startsWith("pwd:")) {
                bean.pwd = item.substring(4);
            }
        }
        return bean.user == null ? null : bean;
    }
}
