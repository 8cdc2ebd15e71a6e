package app.friends;

import com.sellerex.id.SupercellId;

/**
 * Measures one SDK session, from the first configuration until the window is dismissed.
 */
public class SessionTracker {
    private long startTime;

    /**
     * Returns true when this call started a new session.
     */
    public synchronized boolean start() {
        if (startTime != 0) {
            return false;
        }
        startTime = System.currentTimeMillis();
        return true;
    }

    public synchronized void finish() {
        if (startTime == 0) {
            return;
        }
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        startTime = 0;
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Session", "end", null, seconds, true);
    }
}
