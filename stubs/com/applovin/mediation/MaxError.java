// Stand-in for the AppLovin MAX SDK's error (ad services are not rebuilt).
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxError has getCode and getMessage.
 */
public interface MaxError {
}
