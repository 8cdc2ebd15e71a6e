// Stand-in for the game engine's natives of com.sellerex.titan.CrashReporter (Robolectric shadow).
package standin.engine;

import com.sellerex.titan.CrashReporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrashReporter.class)
public class ShadowCrashReporter {

    @Implementation
    protected static void initializeGoogleBreakpad(String crashUrl, boolean shouldReportCrashes) {
        EngineState.record("CrashReporter.initializeGoogleBreakpad", crashUrl, shouldReportCrashes);
    }
}
