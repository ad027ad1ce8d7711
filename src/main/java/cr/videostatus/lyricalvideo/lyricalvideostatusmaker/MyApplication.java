/*
 * Starts the ad and push-notification libraries once for the process and offers static helpers
 * that screens use to show an anchored adaptive banner. loadBannerAd sizes the banner through
 * getAdaptiveBannerSize, takes its unit id from LauncherActivity.adConfig, and puts it into the
 * container only once an ad has loaded.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import cr.videostatus.lyricalvideo.lyricalvideostatusmaker.ui.LauncherActivity;

import unnamed.PushNotifications;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called in onCreate, which runs before any activity is created.
        AudienceNetworkAds.initialize(this);

        PushNotifications.Builder builder = PushNotifications.startInit(this);
        builder.autoPromptLocation(false);
        builder.inFocusDisplaying(PushNotifications.DisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.filterOtherReceivers(true);

        builder.init();

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    public static AdSize getAdaptiveBannerSize(final Context context) {
        // The context must be an Activity, because the cast is needed to reach its window manager;
        // any other context throws ClassCastException here.
        final Display dsp = ((Activity) context).getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        dsp.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp and truncates, so a 1080-pixel-wide screen at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    public static void loadBannerAd(Context context, final FrameLayout adContainerView) {
        final AdView adView = new AdView(context);

        AdSize adSize = getAdaptiveBannerSize(context);

        adView.setAdSize(adSize);

        adView.setAdUnitId(LauncherActivity.adConfig.getAdMobBanner());

        // The banner replaces the container's contents only when an ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();


                if (adContainerView != null) {
                    adContainerView.removeAllViews();                                                   // removing all views before adding the Banner
                }

                adContainerView.addView(adView);
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();



        adView.loadAd(adRequest);

        // The container is cleared right after the request is sent, so it stays empty until
        // onAdLoaded adds the banner.
        if (adContainerView != null) {

            adContainerView.removeAllViews();

        }
    }

}
