package com.sellerex.titan;

public class AppCenter {

    public static void setStringCustomProperty(String key, String value)
    {
        // Each call builds a new property object holding just this one key, so earlier keys are
        // not resent.
        com.microsoft.appcenter.p props = new com.microsoft.appcenter.p();
        props.a(key,value);
        com.microsoft.appcenter.f.a().a(props);
    }

    public static void setFloatCustomProperty(String key, float value)
    {
        com.microsoft.appcenter.p props = new com.microsoft.appcenter.p();
        props.a(key, Float.valueOf(value));
        com.microsoft.appcenter.f.a().a(props);
    }

    public static void setUserId(String id)
    {
        com.microsoft.appcenter.f.a().a(id);
    }
}
