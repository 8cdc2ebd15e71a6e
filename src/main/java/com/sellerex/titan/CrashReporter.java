/*
 * Starts App Center analytics and crash reporting for the application, tags reports with the user
 * id and installs a CrashReportListener built from debugOn. Any exception during these steps is
 * caught, so startup goes on without reporting.
 */
package com.sellerex.titan;

import android.app.Application;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class CrashReporter {

    public static void start(Application app, String appSecret, String userId, boolean debugOn) {
        try {
            Class[] servicesToStart = {Analytics.class, Crashes.class};
            com.microsoft.appcenter.AppCenter.start(app, appSecret, servicesToStart);

            com.microsoft.appcenter.AppCenter.setUserId(userId);

            Crashes.setListener(new CrashReportListener(debugOn));
        } catch (Exception e) {
            // Failures while starting crash reporting are silently ignored.
        }
    }

    /**
     * Implemented in native code, so its library must be loaded before the first call.
     */
    public static native void initializeGoogleBreakpad(String crashUrl, boolean shouldReportCrashes);

}
