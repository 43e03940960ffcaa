// Stand-in for the Firebase Remote Config SDK's settings: accepted and ignored (the stand-in has no server to throttle).
package com.google.firebase.remoteconfig;

/**
 * Interval ignored, unlike the SDK.
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) { return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(); }
    }
}
