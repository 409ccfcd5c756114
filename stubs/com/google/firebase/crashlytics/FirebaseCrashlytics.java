/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
 * here: keeps the called members only. recordException prints the exception instead of reporting it.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Prints the non-fatal exception to standard error.
     */
    public void recordException(Throwable throwable) {
        System.err.println("FirebaseCrashlytics (stand-in): non-fatal " + throwable);
    }
}
