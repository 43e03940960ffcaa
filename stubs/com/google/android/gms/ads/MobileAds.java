// Stand-in for the Google Mobile Ads SDK's entry point (ad services are not rebuilt): nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
