/*
 * Stand-in for Firebase's FirebaseInstanceId (the push service's install token). The firebase-iid
 * that Maven Central serves no longer holds FirebaseInstanceIdService, and the push service can't
 * be reached here: the token is made once per process, at random, and then kept.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            mToken = token.toString();
        }
        return mToken;
    }
}
