// Stand-in for the shrunk Firebase name com.google.firebase.iid.o (not served): reads the sender id.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public final class o {
    private o() {
    }

    public static String a(FirebaseApp app) {
        return app.senderId;
    }
}
