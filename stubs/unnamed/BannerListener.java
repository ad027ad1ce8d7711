// Stand-in for the ad mediation SDK's BannerListener.
package unnamed;

public interface BannerListener {
    void onAdFailedToLoad(AdError error);

    void onAdLoaded();

    void onAdOpened();
}
