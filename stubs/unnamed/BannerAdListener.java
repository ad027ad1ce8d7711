// Stand-in for the ad mediation SDK's BannerAdListener.
package unnamed;

public interface BannerAdListener {
    void onAdLoadFailed(AdError error);

    void onAdLoaded();

    void onAdClicked();
}
