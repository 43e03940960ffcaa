// Stand-in for the AppLovin SDK (ad services are not rebuilt): initializeSdk reports completion at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {}

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String provider) {}

    public void initializeSdk(SdkInitializationListener listener) {
        // Synchronous here; the SDK calls back after initialising.
        if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() {});
    }
}
