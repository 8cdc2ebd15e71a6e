package com.sellerex.titan;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Games sign-in: checks the sign-in state on start and fetches a server auth code for the engine.
 */
public class GoogleServiceClient {

    final GameApp app;
    GoogleApiClient apiClient;
    String serverAuthCode;
    static boolean signedIn;
    private boolean requestInFlight;

    GoogleServiceClient(GameApp app) {
        this.app = app;
        this.apiClient = new GoogleApiClient(app);
    }

    static void setRequestInFlight(GoogleServiceClient client, boolean inFlight) {
        client.requestInFlight = inFlight;
    }

    void checkSignIn() {
        apiClient.connect();
        new SignInCheckTask(this).execute();
    }

    /**
     * Engine entry. The answer comes back on the game thread through onServerAuthCode or
     * onServerAuthCodeFailed; a call while a request is in flight is ignored.
     */
    public static void requestServerAuthCode() {
        final GoogleServiceClient client = GameApp.getInstance().googleServiceClient;
        if (client.requestInFlight) {
            return;
        }
        client.requestInFlight = true;
        client.app.runOnUiThread(() -> new ServerAuthCodeTask(client).execute());
    }

    static native void onSignInChecked();

    native void onServerAuthCode(String code);

    native void onServerAuthCodeFailed();
}
