package com.sellerex.titan;

import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.model.ErrorReport;

/**
 * With debugOn every crash report is processed; otherwise the library's defaults apply.
 */
class CrashReportListener extends AbstractCrashesListener {
    final boolean debugOn;

    CrashReportListener(boolean debugOn) {
        this.debugOn = debugOn;
    }

    @Override
    public boolean shouldProcess(ErrorReport report) {
        return debugOn || super.shouldProcess(report);
    }
}
