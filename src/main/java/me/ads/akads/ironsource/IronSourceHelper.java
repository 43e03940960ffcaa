/*
 * Holds one shared instance that prepares IronSource and puts a loading banner into a caller's
 * container. initialize sets the IronSource user id and two metadata flags. setupBanner
 * initializes the banner unit itself, then creates a smart-size banner, adds it to the container
 * and starts loading it. Banner events go to the shared AllBannerListener.
 */
package me.ads.akads.ironsource;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import kotlin.jvm.internal.Intrinsics;

import me.ads.akads.util.AllBannerListener;

public final class IronSourceHelper {
    public static final IronSourceHelper INSTANCE = new IronSourceHelper();

    private IronSourceHelper() {}

    public final void initialize(@NonNull Context appContext, boolean isTagForChildDirectedTreatment) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        // Uses the device's advertiser id as the IronSource user id.
        IronSource.setUserId(IronSource.getAdvertiserId(appContext));
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL");
        // Passes the child-directed choice to the AdMob adapter as the string "true" or "false",
        // since metadata values are strings.
        IronSource.setMetaData("AdMob_TFCD", isTagForChildDirectedTreatment ? "true" : "false");
    }

    @SuppressWarnings("SameParameterValue")
    public final void setupBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull String appKey) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER);
        IronSourceBannerLayout banner = IronSource.createBanner(activity, ISBannerSize.SMART);
        // Index 0 puts the banner before the container's existing children, at full width and as
        // tall as its content.
        container.addView(banner, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Intrinsics.checkNotNullExpressionValue(banner, "banner");
        // Every banner shares one listener, so a click here reaches whichever BannerClickCallBack
        // was set last.
        banner.setBannerListener(AllBannerListener.INSTANCE);
        IronSource.loadBanner(banner);
    }
}
