/*
 * Runnable that calls setupWithDelegate on the shared com.sellerex.id.SupercellId instance with
 * the activity and delegate captured at construction.
 */
package com.sellerex.titan;

import com.sellerex.id.SupercellIdDelegate;

class InitRunnable implements Runnable {
    final SupercellId owner;
    final GameApp activity;
    final SupercellIdDelegate delegate;

    InitRunnable(SupercellId owner, GameApp activity, SupercellIdDelegate delegate) {
        this.owner = owner;
        this.activity = activity;
        this.delegate = delegate;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.setupWithDelegate(activity, delegate);
    }
}
