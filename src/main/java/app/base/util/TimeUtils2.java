/*
 * Static helpers whose only shared state is lastClickTime. They cover regex checks on text, size
 * and duration formatting, screen metrics, app and device info, and build or preference feature
 * switches. Several reach the application through MyApplication's static getters rather than a
 * passed context.
 */
package app.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;
import android.provider.Settings;

import android.location.LocationManager;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's common checks and conversions.
 */
public class TimeUtils2 {

    public static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** Whether the number follows the region's rule; without a rule any digits will do. */
    public static boolean matchesPhoneRule(String phone, String rule) {
        // Digits only are checked first, so "+123456" fails even where the rule would allow a plus
        // sign.
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        // String.matches applies the rule to the whole number.
        return rule == null || rule.isEmpty() || phone.matches(rule);
    }

    /** A second tap within half a second of the last one. */
    public static boolean isFastClick() {
        // Uses view id 0, so it shares ClickGuard's history with taps on real view ids.
        return ClickGuard.getInstance().isFastClick(0);
    }

    /** A second tap within the given milliseconds of the last one. */
    public static synchronized boolean isFastClick(long window) {
        long now = SystemClock.uptimeMillis();
        // This timer is separate from ClickGuard's. The first call compares against 0, so it is
        // fast only if uptime is still below the window.
        boolean fast = now - lastClickTime < window;
        lastClickTime = now;
        return fast;
    }

    public static long lastClickTime;

    /** Bytes as B, KB, MB or GB with up to one decimal. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // 1536 gives "1.5KB". Values beyond GB stay in GB, so 5 x 1024^4 bytes give "5120GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + units[unit];
    }

    /** The phone's language code, as the web pages take it. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's screen brightness, 0 to 255. */
    public static int getSystemBrightness(Context context) {
        // 255 is returned when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** A device id as a title: the id itself, empty when there is none. */
    public static String formatDevId(String devId) {
        return devId == null ? "" : devId;
    }

    public static String formatDate(String pattern, Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isLocationEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isPhoneNumber(String s) {
        // An optional leading plus followed by 6 to 15 digits.
        return s != null && s.matches("^\\+?\\d{6,15}$");
    }

    /** The parameters every app-server request carries: app, version, language, platform. */
    public static java.util.Map<String, String> getCommonParams(Context context) {
        // A HashMap, so the order of the four entries is not kept.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("app", context.getPackageName());
        params.put("ver", getVersionName(context));
        params.put("lang", getLanguage());
        params.put("os", "android");
        return params;
    }

    public static int getStatusBarHeight(Context context) {
        return app.common.ui.utils.StatusBarUtils.getStatusBarHeight(context);
    }

    /** Whether a service of the app with this class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningServices lists only the caller's own services.
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the cloud tab is the cloud shop's web page (build feature SUPPORT_H5_CLOUD) or the app's own. */
    public static boolean useH5Cloud() {
        return app.core.util.AppConfigUtils.hasFeature(com.mobile.main.MyApplication.getContext(), "SUPPORT_H5_CLOUD");
    }

    /** A device serial number: 16 to 20 letters and digits. */
    public static boolean isValidSn(String sn) {
        return sn != null && sn.matches("^[0-9a-zA-Z]{16,20}$");
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** A phone account is kept as "area:number"; the number is shown. */
    public static String formatUserName(String userName) {
        // Everything after the first colon is kept, e.g. "44:123" gives "123". With no colon,
        // indexOf gives -1 and the whole name is returned.
        return userName == null ? "" : userName.substring(userName.indexOf(':') + 1);
    }

    /** Whether this build opens the cloud service on the new web platform (CloudWebActivity). */
    public static boolean isNewCloudPlatform() {
        return app.core.util.AppConfigUtils.hasFeature(com.mobile.main.MyApplication.getContext(), "SUPPORT_NEW_CLOUD_WEB");
    }

    /** The height of the system's navigation bar, 0 when it has none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the cloud service opens in the new web shop (preference "new_cloud_web", default on). */
    public static boolean useNewCloudWeb() {
        // Defaults to true when the preference was never stored.
        return SharedPrefs.getInstance(com.mobile.main.MyApplication.getContext()).getBoolean("new_cloud_web", true);
    }

    /** The text with all but its first and last characters hidden. */
    public static String mask(String s) {
        if (s == null || s.length() < 3) {
            // Under three characters everything is hidden: "ab" gives "**", and null gives an
            // empty string.
            return s == null ? "" : s.replaceAll(".", "*");
        }
        // "abcd" gives "a**d".
        return s.charAt(0) + s.substring(1, s.length() - 1).replaceAll(".", "*") + s.charAt(s.length() - 1);
    }

    /** Seconds as {days, hours, minutes}. */
    public static int[] splitDuration(long seconds) {
        // Leftover seconds are dropped: 90061 gives {1, 1, 1}, which is 86400 + 3600 + 60 plus one
        // second.
        return new int[]{(int) (seconds / 86400), (int) (seconds % 86400 / 3600), (int) (seconds % 3600 / 60)};
    }

    /** A serial number in groups of four. */
    public static String formatSerialNo(String sn) {
        // A space follows each group of four except at the end: "ABCDEFGHIJ" gives "ABCD EFGH IJ",
        // and "ABCDEFGH" has no trailing space.
        return sn == null ? "" : sn.replaceAll("(.{4})(?!$)", "$1 ");
    }


    /** Keeps the device's login for the SDK. */
    public static void saveDevicePassword(String devId, String user, String password) {
        com.lib.FunSDK.DevSetLocalPwd(devId, user, password);
    }

    /** The picture file at path, scaled to width x height; null when it cannot be read. */
    public static android.graphics.Bitmap decodeBitmap(String path, int width, int height) {
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        // The picture is scaled to exactly width x height with filtering, so its aspect ratio is
        // not kept.
        return bitmap == null ? null : android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Whether the activity on top of the app is the one named (its class name). */
    public static boolean isTopActivity(Context context, String className) {
        android.app.Activity top = com.mobile.main.MyApplication.getInstance().getTopActivity();
        // Compares the full class name, package included.
        return top != null && top.getClass().getName().equals(className);
    }
}
