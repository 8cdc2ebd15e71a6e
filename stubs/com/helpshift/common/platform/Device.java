// Stand-in for the support-chat SDK's device info (com.helpshift.common.platform).
package com.helpshift.common.platform;

public interface Device {
    /** Milliseconds from UTC. */
    long getTimeZoneOffset();
}
