// Stand-in for the support-chat SDK's platform access (com.helpshift.common.platform).
package com.helpshift.common.platform;

public interface Platform {
    Device getDevice();
}
