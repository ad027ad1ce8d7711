// Stand-in for the ad mediation SDK's interstitial callback.
package unnamed;

public interface AdCallback {
    void onAdLoaded();

    void onAdClosed();

    void onAdLoadFailed(AdError error);

    void onAdShowFailed(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdImpression();
}
