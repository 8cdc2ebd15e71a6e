/*
 * Computes GoogleServiceClient.signedIn from the client's API client on an AsyncTask background
 * thread, then calls onSignInChecked. Any exception forces signedIn to false and skips that
 * callback.
 */
package com.sellerex.titan;

import android.os.AsyncTask;

class SignInCheckTask extends AsyncTask {
    final GoogleServiceClient client;

    SignInCheckTask(GoogleServiceClient client) {
        this.client = client;
    }

    private Void checkGamesSignIn() {
        try {
            GoogleServiceClient.signedIn = com.google.android.gms.games.a_2.s.b(this.client.apiClient);
            GoogleServiceClient.onSignInChecked();
        } catch (Exception e) {
            GoogleServiceClient.signedIn = false;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return this.checkGamesSignIn();
    }
}
