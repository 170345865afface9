// Stand-in for Firebase Instance ID (Firebase only works with Play services on a device): the
// push token is what setToken gave it (a test's or the start's call), null until then.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public static synchronized void setToken(String pushToken) {
        token = pushToken;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token;
        }
    }
}
