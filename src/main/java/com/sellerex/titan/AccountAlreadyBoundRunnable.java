/*
 * Runnable that reports to the shared com.sellerex.id.SupercellId instance that the account is
 * already bound.
 */
package com.sellerex.titan;

class AccountAlreadyBoundRunnable implements Runnable {
    final SupercellId owner;

    AccountAlreadyBoundRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.accountAlreadyBound();
    }
}
