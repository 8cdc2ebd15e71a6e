/*
 * Runnable that dismisses the SupercellId window and then clears its assets from the memory cache,
 * in that order.
 */
package com.sellerex.titan;

class CloseRunnable implements Runnable {
    final SupercellId owner;

    CloseRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.dismiss();
        com.sellerex.id.SupercellId.INSTANCE.clearAssetsFromMemoryCache();
    }
}
