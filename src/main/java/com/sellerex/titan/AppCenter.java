/*
 * Static wrappers around the App Center SDK. Each property setter builds a fresh CustomProperties
 * holding a single key and sends it at once, so calls never share a properties object, and
 * setUserId passes the id straight through.
 */
package com.sellerex.titan;

public class AppCenter {

    public static void setStringCustomProperty(String key, String value)
    {
        com.microsoft.appcenter.CustomProperties props = new com.microsoft.appcenter.CustomProperties();
        props.set(key, value);
        com.microsoft.appcenter.AppCenter.setCustomProperties(props);
    }

    public static void setFloatCustomProperty(String key, float value)
    {
        com.microsoft.appcenter.CustomProperties props = new com.microsoft.appcenter.CustomProperties();
        props.set(key, Float.valueOf(value));
        com.microsoft.appcenter.AppCenter.setCustomProperties(props);
    }

    public static void setUserId(String id)
    {
        com.microsoft.appcenter.AppCenter.setUserId(id);
    }
}
