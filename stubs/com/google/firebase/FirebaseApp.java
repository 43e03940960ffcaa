// Stand-in for the Firebase core SDK: only holds the application context for the Remote Config stand-in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    final Context context;

    private FirebaseApp(Context context) { this.context = context; }

    /** Makes a new default app; a later call replaces it (and so resets Remote Config, e.g. between tests). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Always replaces; the SDK returns the existing default app instead.
        instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized: call FirebaseApp.initializeApp(Context) first.");
        return instance;
    }

    public Context getApplicationContext() { return context; }
}
