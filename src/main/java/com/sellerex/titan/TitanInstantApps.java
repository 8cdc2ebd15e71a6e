/*
 * Stores and reads a string cookie through the Instant Apps package manager, encoded as UTF-8
 * bytes. Any failure is swallowed: getCookie then returns an empty string, and saveCookie does
 * nothing further.
 */
package com.sellerex.titan;

public class TitanInstantApps {
    public static String getCookie() {
        String cookie = "";

        try {
            byte[] bytes = com.google.android.gms.instantapps.InstantApps.getPackageManagerCompat(GameApp.getInstance()).getInstantAppCookie();
            if (bytes != null) {
                cookie = new String(bytes, 0, bytes.length, "UTF-8");
            }
        } catch (Exception e) {
        }

        return cookie;
    }

    public static void saveCookie(String cookie) {
        try {
            GameApp instance = GameApp.getInstance();
            // An empty string is written as null, and a null stored cookie reads back as an empty
            // string.
            byte[] bytes = cookie.isEmpty() ? null : cookie.getBytes("UTF-8");
            com.google.android.gms.instantapps.InstantApps.getPackageManagerCompat(instance).setInstantAppCookie(bytes);
        } catch (Exception e) {

        }
    }

    public static void showInstallPrompt() {
    }
}
