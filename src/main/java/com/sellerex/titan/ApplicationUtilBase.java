/*
 * Static helpers that the game calls for platform services, each reaching the running app through
 * GameApp.getInstance(). They open URLs and the store page, test whether a link can be handled,
 * and move text to and from the clipboard. They also report device ids, the app version, the
 * language, memory and build details, and write key-value pairs to the app's two stores. Clipboard
 * and view work is posted with runOnUiThread, and pasteString then blocks until the result
 * arrives. Several getters return an empty string instead of null when a value is absent or a
 * lookup fails.
 */
package com.sellerex.titan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.OpenUDID.OpenUDID_manager;

public class ApplicationUtilBase {
    // Sentinel value meaning the total memory has not been read yet
    private static int cachedTotalMemory = -267522035;

    /**
     * The Kunlun methods are empty: the setters accept their arguments and do nothing, and the
     * getters answer with an empty string.
     */
    public static void changeKunlunAccount() {}

    public static String getKunlunUID() { return ""; }

    public static String getKunlunSSO() { return ""; }

    public static void setKunlunPlayerInfo(String userName, int level, int vipLevel, String serverKey, boolean isCn, boolean isSub, boolean hasNewPayments ) {}

    public static void showKunlunExitScreen() {}

    public static boolean canOpenURL(String scheme) {
        PackageManager packageManager = GameApp.getInstance().getPackageManager();
        if (scheme.startsWith("fb://")) {
            try {
                // Find facebook app package info
                PackageInfo pInfo = packageManager.getPackageInfo("com.facebook.katana", 0);

                // fb:// links are only reported as openable for recent enough Facebook app versions
                return pInfo.versionCode >= 3002850;
            }

            // Facebook app isn't found, fb:// links can't be opened.
            catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        return list.size() > 0;
    }

    public static void openURL(String url) {
        GameApp context = GameApp.getInstance();

        if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("hockeyapp://")
                || url.startsWith("market://") || url.startsWith("line://")) {
            url = url.replace("market://play.google.com/store/apps/details?id=", "market://details?id=");

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            catch (ActivityNotFoundException e) {
                GameApp.debuggerException(e);
            }
        }

        else if (url.startsWith("mailto:")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            catch (ActivityNotFoundException e) {
                // No activity accepted ACTION_VIEW for the mailto URI, so the same URI is offered
                // through an ACTION_SENDTO chooser.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                context.startActivity(Intent.createChooser(intent, "Send email"));
            }
        }

        // Embedded application settings "deep linking"
        // Uses the contents of the given url after the scheme as the action string,
        // i.e. ACTION_NFC_SETTINGS, ACTION_WIFI_SETTINGS etc
        else if (url.startsWith("settings://")) {
            try {
                // Take the contents after the scheme url => the intent action string
                int startIndex = url.indexOf("settings://") + "settings://".length();
                url = url.substring(startIndex);

                // Start activity with received intent action
                context.startActivity(new Intent(url));

            } catch (ActivityNotFoundException e) {
                GameApp.debuggerException(e);
            }
        }

        else if (url.startsWith("fb://")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        else {
            try {
                url = "http://" + url;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            catch (ActivityNotFoundException e) {
                GameApp.debuggerException(e);
            }
        }
    }

    public static void openMarketURL() {
        // Targets this app's own package through its package name.
        String url = "market://details?id=" + GameApp.getInstance().getPackageName();
        GameApp context = GameApp.getInstance();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        catch (ActivityNotFoundException e) {
            GameApp.debuggerException(e);
        }
    }

    public static void copyString(String string) {
        GameApp context = GameApp.getInstance();
        // Posts the copy to the UI thread and returns at once, so the clipboard may not hold the
        // text yet when this method returns.
        context.runOnUiThread(new ClipboardCopyTask(context, string));
    }

    public static String pasteString() {
        GameApp context = GameApp.getInstance();
        // Wrapping the paste task in a FutureTask lets the calling thread wait in get() for text
        // that is read on the UI thread. If the caller is already the UI thread, runOnUiThread
        // runs the task immediately, so get() does not wait forever.
        FutureTask future = new FutureTask(new ClipboardPasteTask(context));
        context.runOnUiThread(future);

        try {
            return (String)future.get();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        return "";
    }

    public static String getAndroidID()
    {
        String android_id = Settings.Secure.getString(GameApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    public static String getOpenUDID()
    {
        // Callers get an empty string, never null, both while the manager is not initialized and
        // when it reports no id.
        if (OpenUDID_manager.isInitialized() == false)
        {
            return "";
        }

        String udid = OpenUDID_manager.getOpenUDID();
        if (udid == null)
        {
            return "";
        }
        return udid;
    }

    public static String getAppVersion()
    {
        GameApp context = GameApp.getInstance();
        try {
            PackageManager pm = context.getPackageManager();
            // On a failed package lookup the exception is reported and the method falls through to
            // return an empty string.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            GameApp.debuggerException(ex);
        }
        return "";
    }

    public static String getBundleID()
    {
        GameApp context = GameApp.getInstance();
        return context.getPackageName();
    }

    public static boolean isLowLatencyDevice()
    {
        GameApp context = GameApp.getInstance();
        if (context == null) return false;

        // Either the low-latency feature or the pro audio feature is enough, and a missing GameApp
        // instance gives false.
        boolean hasNormalLowLatency = GameApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);

        boolean hasProLowLatency = GameApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);

        return hasNormalLowLatency || hasProLowLatency;
    }

    public static void setKeepScreenOn(boolean doKeepOn) {
        GameApp context = GameApp.getInstance();
        GameView gameView = context.gameView;
        if (gameView == null) return;

        // The flag is changed from the UI thread, as Android requires for view changes. Without a
        // game view the call does nothing.
        context.runOnUiThread(new KeepScreenOnTask(gameView, doKeepOn));
    }

    public static String getKeyValue(String storeKey)
    {
        GameApp context = GameApp.getInstance();
        return context.readKeyValue(storeKey);
    }

    public static void storeKeyValue(String storeKey, String value)
    {
        // A null value is stored as an empty string, which is also how removeKeyValue clears a
        // key.
        if (value == null)
        {
            value  = "";
        }
        GameApp context = GameApp.getInstance();
        // A null key or no running GameApp means nothing is written.
        if (storeKey == null || context == null)
        {
            return;
        }
        // Writes happen only when the main store exists. The extra store is written first and the
        // main one second, and onKeyValuesChanged fires at most once even when both stores report
        // a change.
        if (context.keyValueStore != null)
        {
            // Both stores are written; the change is reported when either one changed
            boolean changed = GameApp.putKeyValue(storeKey, value, context.extraKeyValueStore);
            if (GameApp.putKeyValue(storeKey, value, context.keyValueStore) | changed)
            {
                context.onKeyValuesChanged();
            }
        }
    }

    public static void removeKeyValue(String storeKey)
    {
        storeKeyValue(storeKey, "");
    }

    public static String getPreferredLanguage() {
        // Joins language and country with a hyphen, so en and US give en-US. With no country, the
        // bare language code is returned.
        String langCode = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();

        if ((countryCode != null) && !countryCode.isEmpty()) {
            langCode += "-" + countryCode;
        }
        return langCode;
    }

    public static boolean isAmazonDeviceMessagingSupported() {
        return false;
    }


    public static int getTotalMemory() {
        // Reads the first line of /proc/meminfo once. For example, "MemTotal: 3882120 kB" splits
        // into [MemTotal:, 3882120, kB], and 3882120 >> 10 gives 3791 MB. Any failure caches 0, so
        // the file is not read again.
        if (cachedTotalMemory == -267522035) {
            try {
                FileReader reader = new FileReader("/proc/meminfo");
                BufferedReader bufRdr = new BufferedReader(reader, 8192);
                String str = bufRdr.readLine();
                String[] sLine = str.split("\\s+");
                cachedTotalMemory = Integer.parseInt(sLine[1])>>10;
                bufRdr.close();
            } catch (Exception e) {
                cachedTotalMemory = 0;
                GameApp.debuggerException(e);
            }
        }
        return cachedTotalMemory;
    }

    /**
     * Maps a detail code to a string. Codes 256 to 269 pick Build fields, 270 gives the OS
     * release, 271 to 273 give the default display's x dpi, y dpi and density, and 274 gives total
     * memory in bytes. Unknown codes and null fields give an empty string.
     */
    public static String getPlatformDetail(int detailType) {
        String detail = null;
        GameApp context = GameApp.getInstance();
        switch(detailType) {
            case 256:
                detail = Build.BOARD;
                break;
            case 257:
                detail = Build.BOOTLOADER;
                break;
            case 258:
                detail = Build.BRAND;
                break;
            case 259:
                detail = Build.CPU_ABI;
                break;
            case 260:
                detail = Build.CPU_ABI2;
                break;
            case 261:
                detail =  Build.DEVICE;
                break;
            case 262:
                detail =  Build.DISPLAY;
                break;
            case 263:
                detail = Build.FINGERPRINT;
                break;
            case 264:
                detail = Build.HARDWARE;
                break;
            case 265:
                detail = Build.MANUFACTURER;
                break;
            case 266:
                detail = Build.MODEL;
                break;
            case 267:
                detail = Build.PRODUCT;
                break;
            case 268:
                detail = Build.TAGS;
                break;
            case 269:
                detail = Build.TYPE;
                break;
            case 271:
                // Each display case fills a new DisplayMetrics from the default display and prints
                // one float, so a density of 2.75 gives "2.75".
                DisplayMetrics metrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                detail = String.valueOf(metrics.xdpi);
                break;
            case 272:
                DisplayMetrics metrics2 = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                detail = String.valueOf(metrics2.ydpi);
                break;
            case 273:
                DisplayMetrics metrics3 = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics3);
                detail = String.valueOf(metrics3.density);
                break;
            case 270:
                detail = Build.VERSION.RELEASE;
                break;
            case 274:
                int totalMemoryInMegabytes = getTotalMemory();
                // Widening to long before multiplying keeps large values exact. 3791 MB becomes
                // 3975151616, which is past the int range.
                long totalMemInBytes = (long) totalMemoryInMegabytes * 1024 * 1024;
                detail = String.valueOf(totalMemInBytes);
                break;
        }

        return detail != null ? detail : "";
    }
}
