/*
 * Forwards ad adapter calls across a Binder to a remote object. Each method writes its arguments
 * into a data parcel and sends it under its own integer transaction code. Methods that return a
 * value read the result from a reply parcel, then recycle that parcel. Parcel contents are read
 * back by position, so the argument order and the code in each method must match what the
 * receiving side expects. The class has no fields of its own; it relies on what the constructor
 * hands to the base class.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder proxy for the remote IRtbAdapter interface; each call is sent as a transaction with its own code.
 */
public final class RtbAdapterProxy extends ProxyBase implements RtbAdapter {
	
	public RtbAdapterProxy(IBinder iBinder) {
		// The binder and this interface descriptor string are passed to the base class, whose
		// helpers every method below calls.
		super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRtbAdapter");
	}

	@Override
	public final void initialize(ObjectWrapper iObjectWrapper, String str, Bundle bundle, Bundle bundle2, AdInfoParcel adInfoParcel, InitializationListener initializationListener) {
		// The remote side reads values in the order they are written, so swapping the two Bundle
		// writes would give each Bundle to the other's parameter.
		Parcel parcel = obtainData();
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		parcel.writeString(str);
		ParcelUtils.writeParcelable(parcel, bundle);
		ParcelUtils.writeParcelable(parcel, bundle2);
		ParcelUtils.writeParcelable(parcel, adInfoParcel);
		ParcelUtils.writeStrongInterface(parcel, initializationListener);
		// No reply is read, so the caller gets no result or confirmation back from code 1.
		transactVoid(1, parcel);
	}

	@Override
	public final VersionInfoParcel getSdkVersionInfo() {
		// The request carries only what obtainData puts in the parcel; the version comes back in
		// the reply.
		Parcel reply = transactWithReply(2, obtainData());
		VersionInfoParcel versionInfoParcel = ParcelUtils.createParcelable(reply, VersionInfoParcel.CREATOR);
		// The reply is recycled only after createParcelable has read the value out, since
		// recycling it first would discard the data.
		reply.recycle();
		return versionInfoParcel;
	}

	@Override
	public final VersionInfoParcel getVersionInfo() {
		// This matches getSdkVersionInfo except for the code, so swapping codes 2 and 3 would swap
		// the two results.
		Parcel reply = transactWithReply(3, obtainData());
		VersionInfoParcel versionInfoParcel = ParcelUtils.createParcelable(reply, VersionInfoParcel.CREATOR);
		reply.recycle();
		return versionInfoParcel;
	}

	@Override
	public final VideoController getVideoController() {
		Parcel reply = transactWithReply(5, obtainData());
		// The reply holds a binder rather than a parcelable, and VideoControllerStubs.asInterface
		// turns it into a VideoController for the caller.
		VideoController videoController = VideoControllerStubs.asInterface(reply.readStrongBinder());
		reply.recycle();
		return videoController;
	}

	@Override
	public final void loadRtbBannerAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, BannerResponseListener bannerResponseListener, AdEventListener adEventListener) {
		Parcel parcel = obtainData();
		parcel.writeString(adUnitId);
		parcel.writeString(signals);
		ParcelUtils.writeParcelable(parcel, adRequest);
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		ParcelUtils.writeStrongInterface(parcel, bannerResponseListener);
		ParcelUtils.writeStrongInterface(parcel, adEventListener);
		// Banner loads use code 16, while interstitial, rewarded and app-open loads use 14, 18 and
		// 20.
		transactVoid(16, parcel);
	}

	@Override
	public final boolean isRtbBannerReady(ObjectWrapper iObjectWrapper) {
		Parcel parcel = obtainData();
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		Parcel reply = transactWithReply(17, parcel);
		// The ready flag is read from the reply before it is recycled.
		boolean ready = ParcelUtils.readBoolean(reply);
		reply.recycle();
		return ready;
	}

	@Override
	public final void loadRtbInterstitialAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, InterstitialResponseListener interstitialResponseListener, AdEventListener adEventListener) {
		Parcel parcel = obtainData();
		parcel.writeString(adUnitId);
		parcel.writeString(signals);
		ParcelUtils.writeParcelable(parcel, adRequest);
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		ParcelUtils.writeStrongInterface(parcel, interstitialResponseListener);
		ParcelUtils.writeStrongInterface(parcel, adEventListener);
		transactVoid(14, parcel);
	}

	@Override
	public final boolean isRtbInterstitialReady(ObjectWrapper iObjectWrapper) {
		Parcel parcel = obtainData();
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		// Interstitial readiness uses code 15, next to its load code 14, as banner readiness uses
		// 17 after 16.
		Parcel reply = transactWithReply(15, parcel);
		boolean ready = ParcelUtils.readBoolean(reply);
		reply.recycle();
		return ready;
	}

	@Override
	public final void setRtbAppId(String appId) {
		Parcel parcel = obtainData();
		parcel.writeString(appId);
		// The app id is the only argument written for code 19.
		transactVoid(19, parcel);
	}

	@Override
	public final void loadRtbAppOpenAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, BannerResponseListener bannerResponseListener, AdEventListener adEventListener) {
		Parcel parcel = obtainData();
		parcel.writeString(adUnitId);
		parcel.writeString(signals);
		ParcelUtils.writeParcelable(parcel, adRequest);
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		// App-open loads reuse the BannerResponseListener type for their callback, so the remote
		// side can tell them from banner loads only by code 20.
		ParcelUtils.writeStrongInterface(parcel, bannerResponseListener);
		ParcelUtils.writeStrongInterface(parcel, adEventListener);
		transactVoid(20, parcel);
	}

	@Override
	public final void loadRtbRewardedAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, RewardedResponseListener rewardedResponseListener, AdEventListener adEventListener) {
		Parcel parcel = obtainData();
		parcel.writeString(adUnitId);
		parcel.writeString(signals);
		ParcelUtils.writeParcelable(parcel, adRequest);
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		ParcelUtils.writeStrongInterface(parcel, rewardedResponseListener);
		ParcelUtils.writeStrongInterface(parcel, adEventListener);
		transactVoid(18, parcel);
	}

	@Override
	public final void loadRtbNativeAd(String adUnitId, String signals, AdRequestParcel adRequest, ObjectWrapper iObjectWrapper, NativeResponseListener nativeResponseListener, AdEventListener adEventListener, AdInfoParcel adInfoParcel) {
		Parcel parcel = obtainData();
		parcel.writeString(adUnitId);
		parcel.writeString(signals);
		ParcelUtils.writeParcelable(parcel, adRequest);
		ParcelUtils.writeStrongInterface(parcel, iObjectWrapper);
		ParcelUtils.writeStrongInterface(parcel, nativeResponseListener);
		ParcelUtils.writeStrongInterface(parcel, adEventListener);
		// The AdInfoParcel is written last, after the listeners, while initialize writes it before
		// its listener, so each method's order must be kept as it is.
		ParcelUtils.writeParcelable(parcel, adInfoParcel);
		transactVoid(13, parcel);
	}
}
