// Stand-in for the ads SDK's real-time-bidding adapter interface (IRtbAdapter), as RtbAdapterProxy implements it.
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface RtbAdapter extends IInterface {
    void initialize(ObjectWrapper iObjectWrapper, String str, Bundle bundle, Bundle bundle2, AdInfoParcel adInfoParcel, InitializationListener initializationListener);

    VersionInfoParcel getSdkVersionInfo();

    VersionInfoParcel getVersionInfo();

    VideoController getVideoController();

    void loadRtbBannerAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, BannerResponseListener bannerResponseListener, AdEventListener adEventListener);

    boolean isRtbBannerReady(ObjectWrapper iObjectWrapper);

    void loadRtbInterstitialAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, InterstitialResponseListener interstitialResponseListener, AdEventListener adEventListener);

    boolean isRtbInterstitialReady(ObjectWrapper iObjectWrapper);

    void setRtbAppId(String appId);

    void loadRtbAppOpenAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, BannerResponseListener bannerResponseListener, AdEventListener adEventListener);

    void loadRtbRewardedAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, RewardedResponseListener rewardedResponseListener, AdEventListener adEventListener);

    void loadRtbNativeAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, NativeResponseListener nativeResponseListener, AdEventListener adEventListener, AdInfoParcel adInfoParcel);
}
