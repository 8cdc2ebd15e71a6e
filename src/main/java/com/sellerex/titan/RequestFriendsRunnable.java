/*
 * Runnable that, when run, asks the shared ID SDK singleton to request friends.
 */
package com.sellerex.titan;

class RequestFriendsRunnable implements Runnable {
    final SupercellId owner;

    RequestFriendsRunnable(SupercellId owner) {
        this.owner = owner;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.requestFriends();
    }
}
