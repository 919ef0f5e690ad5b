/*
 * Keeps accounts in memory under ids counted up from 1, and finds one by name, mail or phone. Each
 * target holds at most one pending code: newCode replaces it and a matching takeCode removes it,
 * so a code works once. A password reset needs checkResetCode before resetPassword, which spends
 * the mark it left. cancel checks the code sendCancellationCode sent to mail, else phone, else
 * name, then drops the account and logs out. current is the account that login set; each public
 * method locks the instance.
 */
package com.lib;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the device SDK stand-in: the vendor cloud's account store, in memory. Codes sent to a
 * phone or e-mail are made fresh for each target; codeSentTo(target) reads the last one, as the
 * phone or mailbox would.
 */
public class CloudAccounts {

    public static final int USER_EXISTS = -604001;
    public static final int NO_SUCH_USER = -604002;
    public static final int WRONG_PASSWORD = -604003;
    public static final int WRONG_CODE = -604004;
    public static final int NOT_LOGGED_IN = -604005;
    public static final int LINK_NOT_OPENED = -604006;
    public static final int CODE_REQUIRED = -604302;

    public static class Account {
        public String userId;
        public String name;
        public String password;
        public String mail;
        public String phone;
        public boolean linkOpened;
        public String accessToken;
    }

    public final Map<String, Account> byId = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Set<String> verifiedResets = new HashSet<>();
    public final SecureRandom random = new SecureRandom();
    public Account current;
    public int lastUserId;

    public synchronized String codeSentTo(String target) {
        return codes.get(target);
    }

    /** What the user does in the mail: opens the activation or reset link. */
    public synchronized void openEmailLink(String userId) {
        Account account = byId.get(userId);
        if (account != null) {
            account.linkOpened = true;
        }
    }

    public synchronized Account find(String key) {
        for (Account account : byId.values()) {
            if (key != null && (key.equals(account.name) || key.equals(account.mail) || key.equals(account.phone))) {
                return account;
            }
        }
        return null;
    }

    public synchronized String newCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        return code;
    }

    public synchronized boolean takeCode(String target, String code) {
        if (code == null || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    public synchronized Account newAccount(String name, String password) {
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.name = name;
        account.password = password;
        byId.put(account.userId, account);
        return account;
    }

    public synchronized int login(String name, String password) {
        Account account = find(name);
        if (account == null) {
            return NO_SUCH_USER;
        }
        if (!account.password.equals(password)) {
            return WRONG_PASSWORD;
        }
        current = account;
        return 0;
    }

    public synchronized String currentUserJson() {
        if (current == null) {
            return null;
        }
        return "{\"userId\":\"" + current.userId + "\",\"userName\":\"" + current.name + "\",\"mail\":"
                + quote(current.mail) + ",\"phone\":" + quote(current.phone) + "}";
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }

    public synchronized byte[] currentNameBytes() {
        return current == null ? null : current.name.getBytes(StandardCharsets.UTF_8);
    }

    /** type: "re" register, "fp" forgotten password, "bin" bind to the logged-in account. */
    public synchronized int sendPhoneCode(String phone, String type) {
        Account owner = find(phone);
        if ("re".equals(type) && owner != null) {
            return USER_EXISTS;
        }
        if ("fp".equals(type) && owner == null) {
            return NO_SUCH_USER;
        }
        if ("bin".equals(type) && current == null) {
            return NOT_LOGGED_IN;
        }
        newCode(phone);
        return 0;
    }

    public synchronized int registerByPhone(String userName, String password, String code, String phone) {
        String name = userName == null || userName.isEmpty() ? phone : userName;
        if (find(name) != null || find(phone) != null) {
            return USER_EXISTS;
        }
        if (!takeCode(phone, code)) {
            return WRONG_CODE;
        }
        newAccount(name, password).phone = phone;
        return 0;
    }

    public synchronized int registerByEmailCode(String userName, String password, String code, String email) {
        String name = userName == null || userName.isEmpty() ? email : userName;
        if (find(name) != null || find(email) != null) {
            return USER_EXISTS;
        }
        if (!takeCode(email, code)) {
            return WRONG_CODE;
        }
        newAccount(name, password).mail = email;
        return 0;
    }

    /** Returns the new, not yet activated user's id, or null when the address is taken. */
    public synchronized String registerByEmail(String email, String password) {
        if (find(email) != null) {
            return null;
        }
        Account account = newAccount(email, password);
        account.mail = email;
        return account.userId;
    }

    public synchronized String sendResetLink(String email) {
        Account account = find(email);
        if (account == null) {
            return null;
        }
        account.linkOpened = false;
        return account.userId;
    }

    public synchronized boolean isLinkOpened(String userId) {
        Account account = byId.get(userId);
        return account != null && account.linkOpened;
    }

    public synchronized int checkResetCode(String target, String code) {
        if (find(target) == null) {
            return NO_SUCH_USER;
        }
        if (!takeCode(target, code)) {
            return WRONG_CODE;
        }
        verifiedResets.add(target);
        return 0;
    }

    public synchronized int resetPassword(String target, String password) {
        Account account = find(target);
        if (account == null || !verifiedResets.remove(target)) {
            return WRONG_CODE;
        }
        account.password = password;
        return 0;
    }

    public synchronized int checkCurrent(String userName, String password) {
        if (current == null) {
            return NOT_LOGGED_IN;
        }
        return current.name.equals(userName) && current.password.equals(password) ? 0 : WRONG_PASSWORD;
    }

    public synchronized int sendBindingCode(String userName, String password, String target) {
        int result = checkCurrent(userName, password);
        if (result == 0) {
            newCode(target);
        }
        return result;
    }

    public synchronized int bind(String userName, String password, String target, String code, boolean mail) {
        int result = checkCurrent(userName, password);
        if (result != 0) {
            return result;
        }
        if (!takeCode(target, code)) {
            return WRONG_CODE;
        }
        if (mail) {
            current.mail = target;
        } else {
            current.phone = target;
        }
        return 0;
    }

    /** Sends a code to the account's e-mail, or else its phone; returns where it went. */
    public synchronized String sendCancellationCode() {
        if (current == null) {
            return null;
        }
        String target = current.mail != null ? current.mail : current.phone != null ? current.phone : current.name;
        newCode(target);
        return target;
    }

    public synchronized int cancel(String code) {
        if (current == null) {
            return NOT_LOGGED_IN;
        }
        String target = current.mail != null ? current.mail : current.phone != null ? current.phone : current.name;
        if (!takeCode(target, code)) {
            return WRONG_CODE;
        }
        byId.remove(current.userId);
        current = null;
        return 0;
    }

    /** The logged-in account's access token for the cloud's web pages, made on first use; null when logged out. */
    public synchronized String accessToken() {
        if (current == null) {
            return null;
        }
        if (current.accessToken == null) {
            current.accessToken = String.format("%032x", new java.math.BigInteger(128, random));
        }
        return current.accessToken;
    }
}
