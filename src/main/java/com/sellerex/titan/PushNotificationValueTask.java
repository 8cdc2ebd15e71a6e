package com.sellerex.titan;

/**
 * Delivers one push value to the engine; runs on the game thread.
 */
final class PushNotificationValueTask implements Runnable {
    final int type;
    final String value;
    final String extra;

    PushNotificationValueTask(int type, String value, String extra) {
        this.type = type;
        this.value = value;
        this.extra = extra;
    }

    public void run() {
        nativePushNotificationValue(type, value, extra);
    }

    static native void nativePushNotificationValue(int type, String value, String extra);
}
