/*
 * Runnable that passes the client's serverAuthCode to its native onServerAuthCode callback,
 * reading the field when run rather than when built.
 */
package com.sellerex.titan;

class AuthCodeSuccessRunnable implements Runnable {
    final ServerAuthCodeTask task;

    AuthCodeSuccessRunnable(ServerAuthCodeTask task) {
        this.task = task;
    }

    public void run() {
        task.client.onServerAuthCode(task.client.serverAuthCode);
    }
}
