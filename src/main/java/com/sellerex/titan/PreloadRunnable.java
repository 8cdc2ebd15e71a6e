/*
 * Runnable that asks the shared com.sellerex.id.SupercellId instance to preload its content.
 */
package com.sellerex.titan;

class PreloadRunnable implements Runnable {
    final SupercellId owner;

    PreloadRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.preload();
    }
}
