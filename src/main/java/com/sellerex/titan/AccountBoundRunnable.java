/*
 * Runnable that passes the token captured at construction to accountBound on the shared
 * com.sellerex.id.SupercellId instance.
 */
package com.sellerex.titan;

class AccountBoundRunnable implements Runnable {
    final SupercellId owner;
    final String token;

    AccountBoundRunnable(SupercellId owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.accountBound(token);
    }
}
