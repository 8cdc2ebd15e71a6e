/*
 * Runnable that reports a failed account binding to the shared com.sellerex.id.SupercellId
 * instance when run.
 */
package com.sellerex.titan;

class AccountBindingFailedRunnable implements Runnable {
    final SupercellId owner;

    AccountBindingFailedRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.accountBindingFailed();
    }
}
