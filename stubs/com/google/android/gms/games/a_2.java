// Stand-in for the shrunk Play games name com.google.android.gms.games.a_2 (Games sign-in, not
// served): signed in = the client is connected; the server auth code is "code-" + account name,
// none without a name.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class a_2 {
    private a_2() {
    }

    /** getGamesServerAuthCode(client, accountName) */
    public static PendingCode a(GoogleApiClient client, String accountName) {
        boolean granted = client.isConnected() && accountName != null;
        return new PendingCode(new b_2(granted ? "code-" + accountName : null, new Status(granted)));
    }

    /** Pending result. */
    public static final class PendingCode {
        private final b_2 result;

        PendingCode(b_2 result) {
            this.result = result;
        }

        /** await */
        public Object a() {
            return result;
        }
    }

    /** Server auth code result. */
    public static final class b_2 {
        private final String code;
        private final Status status;

        b_2(String code, Status status) {
            this.code = code;
            this.status = status;
        }

        /** getCode */
        public String a() {
            return code;
        }

        /** getStatus */
        public Status b() {
            return status;
        }
    }

    /** Result status. */
    public static final class Status {
        private final boolean success;

        Status(boolean success) {
            this.success = success;
        }

        /** isSuccess */
        public boolean a() {
            return success;
        }
    }

    /** Sign-in checks. */
    public static final class s {
        private s() {
        }

        /** isSignedIn */
        public static boolean b(GoogleApiClient client) {
            return client.isConnected();
        }
    }
}
