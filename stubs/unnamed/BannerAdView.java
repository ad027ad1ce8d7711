// Stand-in for the ad mediation SDK's banner view: an empty FrameLayout whose load reports a failure.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    private final AdSize adSize;
    private BannerListener bannerListener;
    private BannerAdListener bannerAdListener;

    public BannerAdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void setBannerListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    /**
     * Unlike a real banner, which fetches an ad, load here always posts a no-fill failure to each
     * set listener.
     */
    void load() {
        final BannerListener first = bannerListener;
        final BannerAdListener second = bannerAdListener;
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                AdError error = new AdError(AdManager.NO_FILL);
                if (first != null) {
                    first.onAdFailedToLoad(error);
                }
                if (second != null) {
                    second.onAdLoadFailed(error);
                }
            }
        });
    }
}
