/*
 * Runnable holding an avatar string; running it asks the shared ID SDK singleton for that avatar's
 * image data.
 */
package com.sellerex.titan;

class RequestImageDataRunnable implements Runnable {
    final SupercellId owner;
    final String avatarString;

    RequestImageDataRunnable(SupercellId owner, String avatarString) {
        this.owner = owner;
        this.avatarString = avatarString;
    }

    public void run() {
        com.sellerex.id.SupercellId.INSTANCE.requestImageDataForAvatarString(avatarString);
    }
}
