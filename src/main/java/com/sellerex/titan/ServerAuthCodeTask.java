/*
 * Fetches a server auth code off the UI thread, then on the UI thread clears the client's
 * in-flight flag and reports the outcome. A non-empty code is stored on the client and announced
 * through a game-thread runnable and the service listener. An empty one disconnects the API client
 * and queues the failure runnable.
 */
package com.sellerex.titan;

import android.os.AsyncTask;

class ServerAuthCodeTask extends AsyncTask {
    final GoogleServiceClient client;

    ServerAuthCodeTask(final GoogleServiceClient client) {
        this.client = client;
    }

    /**
     * Any exception, including a failed cast of the result, goes to GameApp.debuggerException and
     * yields the empty string, which onPostExecute treats as failure.
     */
    private String fetchServerAuthCode() {
        String str = "";
        try {
            final String accountName = this.client.app.accountName;
            final com.google.android.gms.games.a_2.b_2 result = (com.google.android.gms.games.a_2.b_2) com.google.android.gms.games.a_2.a(this.client.apiClient, accountName).a();
            if (result.b().a()) {
                str = result.a();
            }
        }
        catch (Exception ex) {
            GameApp.debuggerException(ex);
        }
        return str;
    }

    @Override
    protected Object doInBackground(Object[] array) {
        return fetchServerAuthCode();
    }

    @Override
    protected void onPostExecute(Object result) {
        final String authCode = (String) result;
        // The flag is cleared before either branch runs, so a new request can start even when this
        // one failed.
        GoogleServiceClient.setRequestInFlight(this.client, false);

        if (authCode != null && authCode.length() > 0) {
            this.client.serverAuthCode = authCode;
            this.client.app.runOnGameThread(new AuthCodeSuccessRunnable(this));
            this.client.app.serviceListener.onAuthCodeReceived();
        } else {
            this.client.apiClient.disconnect();
            this.client.app.runOnGameThread(new AuthCodeFailureRunnable(this));
        }
    }
}
