// Stand-in for the AppLovin SDK's settings (ad services are not rebuilt): accepted and ignored.
package com.applovin.sdk;

import android.content.Context;

import java.util.List;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {}

    public void setTestDeviceAdvertisingIds(List<String> ids) {}
}
