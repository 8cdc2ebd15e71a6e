/*
 * Runnable that tells the task's GoogleServiceClient, through its native callback, that fetching
 * the server auth code failed.
 */
package com.sellerex.titan;

class AuthCodeFailureRunnable implements Runnable {
    final ServerAuthCodeTask task;

    AuthCodeFailureRunnable(ServerAuthCodeTask task) {
        this.task = task;
    }

    public void run() {
        task.client.onServerAuthCodeFailed();
    }
}
