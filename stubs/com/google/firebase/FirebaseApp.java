// Stand-in for com.google.firebase.FirebaseApp (Firebase, not served): holds the sender id.
package com.google.firebase;

public final class FirebaseApp {
    public final String senderId;

    public FirebaseApp(String senderId) {
        this.senderId = senderId;
    }
}
