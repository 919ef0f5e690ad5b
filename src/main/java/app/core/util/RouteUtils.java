package app.core.util;

/**
 * App route links (route://host/path) name a page of a web server; the web view loads its https
 * address.
 */
public class RouteUtils {

    public static final String PREFIX = "route://";

    public static boolean isRouteUrl(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public static String convertRouteUrl(String url) {
        // Expects a route url; check it with isRouteUrl first.
        return "https://" + url.substring(PREFIX.length());
    }
}
