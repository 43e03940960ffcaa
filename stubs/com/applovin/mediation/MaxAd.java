// Stand-in for the AppLovin MAX SDK's ad (ad services are not rebuilt).
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxAd has getters such as getAdUnitId.
 */
public interface MaxAd {
}
