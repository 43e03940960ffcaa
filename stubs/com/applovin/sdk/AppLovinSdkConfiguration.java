// Stand-in for the AppLovin SDK's configuration (ad services are not rebuilt).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
