/*
 * The server base is read from preferences on every call, so a new "api_server" value applies to
 * the next request. getServerUrl trims one trailing slash.
 */
package app.main.utils;

import com.mobile.main.MyApplication;

import app.base.util.SharedPrefs;

/**
 * The app server's address: the preference "api_server" (as ServiceFactory), else the app's API
 * server.
 */
public final class ServerConfig {

    public static final ServerConfig INSTANCE = new ServerConfig();

    public String getBaseUrl() {
        return SharedPrefs.getInstance(MyApplication.getContext()).getString("api_server", "https://api.example/");
    }

    /** The address without its closing slash, for paths that start with one. */
    public String getServerUrl() {
        String url = getBaseUrl();
        // Only one slash is removed, so a base ending in two keeps one.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
