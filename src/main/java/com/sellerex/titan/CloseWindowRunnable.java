/*
 * Runnable that only dismisses the SupercellId window, leaving its memory-cached assets in place.
 */
package com.sellerex.titan;

class CloseWindowRunnable implements Runnable {
    final SupercellId owner;

    CloseWindowRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.dismiss();
    }
}
