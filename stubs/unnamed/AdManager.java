// Stand-in for the ad mediation SDK's AdManager: there is no ad network here, so every banner and interstitial
// load reports a failure (posted on the main looper) and nothing is ever shown.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdManager {
    public enum AdType { BANNER, INTERSTITIAL }

    public enum AdFormat { BANNER }

    static final String NO_FILL = "No ad network available";

    private static AdCallback callback;

    private AdManager() {
    }

    public static void init(Activity activity, String appKey, AdType adType) {
    }

    public static void init(Activity activity, String appKey, AdFormat adFormat) {
    }

    public static BannerAdView createBanner(Activity activity, AdSize adSize) {
        return new BannerAdView(activity, adSize);
    }

    public static void loadBanner(BannerAdView bannerAdView) {
        bannerAdView.load();
    }

    public static void setListener(AdCallback adCallback) {
        callback = adCallback;
    }

    public static void loadInterstitial() {
        final AdCallback target = callback;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onAdLoadFailed(new AdError(NO_FILL));
            }
        });
    }

    /** No interstitial ever loads, so nothing is shown. */
    public static void showInterstitial(String placement) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
