/*
 * Tests RtbAdapterProxy against Remote, an in-process Binder playing the far side of the
 * interface. Each transaction checks the interface token, records its code, unmarshals the
 * arguments for that code into one flat list and writes a reply: a version parcel, a binder or an
 * int, or an exception when error is set. The tests compare the recorded codes and argument list,
 * read replies back through the proxy and check that a remote exception is rethrown. Every
 * transaction must consume its whole parcel, so a proxy writing extra data fails the dataAvail
 * check.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ParcelUtils.createParcelable;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtbAdapterProxyTest {
    /** The remote adapter: checks the token, reads the arguments in wire order, writes the reply. */
    static class Remote extends Binder {
        /**
         * Transaction codes in call order, shared by all calls in one test.
         */
        final List<Integer> codes = new ArrayList<>();
        /**
         * Arguments of all calls concatenated; tests index into it by position.
         */
        final List<Object> args = new ArrayList<>();
        VersionInfoParcel version;
        IBinder controller;
        int ready;
        RuntimeException error;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws SecurityException if the proxy wrote a different token.
            data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.rtb.IRtbAdapter");
            codes.add(code);
            // Code 1, initialize: wrapper binder, string, two bundles, ad info, listener binder,
            // six entries.
            if (code == 1) {
                args.addAll(Arrays.asList(data.readStrongBinder(), data.readString(),
                        createParcelable(data, Bundle.CREATOR), createParcelable(data, Bundle.CREATOR),
                        createParcelable(data, AdInfoParcel.CREATOR), data.readStrongBinder()));
            } else if (code == 15 || code == 17) {
                args.add(data.readStrongBinder());
            } else if (code == 19) {
                args.add(data.readString());
            } else if (code >= 13) {
                args.addAll(Arrays.asList(data.readString(), data.readString(),
                        createParcelable(data, AdRequestParcel.CREATOR),
                        data.readStrongBinder(), data.readStrongBinder(), data.readStrongBinder()));
                if (code == 13) {
                    args.add(createParcelable(data, AdInfoParcel.CREATOR));
                }
            }
            // No bytes may remain unread, so every field the proxy writes must be read above.
            assertEquals(0, data.dataAvail());
            if (error != null) {
                // The exception replaces the normal reply, so the proxy's readException throws it.
                reply.writeException(error);
                return true;
            }
            reply.writeNoException();
            // Code 5 replies with a binder, codes below 4 with a version parcel, and all others
            // with the int in ready.
            if (code == 5) {
                reply.writeStrongBinder(controller);
            } else if (code < 4) {
                ParcelUtils.writeParcelable(reply, version);
            } else {
                reply.writeInt(ready);
            }
            return true;
        }
    }

    /**
     * JUnit builds a new test instance per test, so remote's lists start empty in each.
     */
    final Remote remote = new Remote();
    final RtbAdapterProxy proxy = new RtbAdapterProxy(remote);
    final IBinder wrapperBinder = new Binder(), listenerBinder = new Binder(), eventsBinder = new Binder();
    /**
     * Both are single-method interfaces returning fixed binders, so the binders seen by Remote can
     * be compared by identity.
     */
    final ObjectWrapper wrapper = () -> wrapperBinder;
    final AdEventListener events = () -> eventsBinder;

    @Test
    public void callsCarryTheirCodesAndArgumentsInOrder() {
        Bundle server = new Bundle();
        server.putString("key", "server");
        proxy.initialize(wrapper, "ban", server, null, new AdInfoParcel("native", "u9"), () -> listenerBinder);
        AdRequestParcel request = new AdRequestParcel("url", Arrays.asList("song"), server);
        proxy.loadRtbBannerAd("u1", "s1", request, wrapper, () -> listenerBinder, events);
        proxy.loadRtbInterstitialAd("u2", "s2", null, wrapper, () -> listenerBinder, events);
        proxy.loadRtbAppOpenAd("u3", "s3", request, wrapper, () -> listenerBinder, null);
        proxy.loadRtbRewardedAd("u4", "s4", request, null, () -> listenerBinder, events);
        proxy.loadRtbNativeAd("u5", "s5", request, wrapper, () -> listenerBinder, events, new AdInfoParcel("n", "u"));
        proxy.setRtbAppId("app-7");

        // Calls map to initialize 1, banner 16, interstitial 14, app-open 20, rewarded 18, native
        // 13, setRtbAppId 19.
        assertEquals(Arrays.asList(1, 16, 14, 20, 18, 13, 19), remote.codes);
        List<Object> a = remote.args;
        // Entries 0–5 come from initialize, 6–11 banner, 12–17 interstitial, 18–23 app-open, 24–29
        // rewarded, 30–36 native and 37 the app id.
        assertEquals(Arrays.asList(wrapperBinder, "ban"), a.subList(0, 2));
        assertEquals("server", ((Bundle) a.get(2)).getString("key"));
        assertEquals(Arrays.asList(null, "u9", listenerBinder),
                Arrays.asList(a.get(3), ((AdInfoParcel) a.get(4)).adUnitId, a.get(5)));
        assertEquals(Arrays.asList("u1", "s1"), a.subList(6, 8));
        assertEquals(Arrays.asList("song"), ((AdRequestParcel) a.get(8)).keywords);
        assertEquals("server", ((AdRequestParcel) a.get(8)).extras.getString("key"));
        assertEquals(Arrays.asList(wrapperBinder, listenerBinder, eventsBinder), a.subList(9, 12));
        // Entry 14 is the interstitial's null request and 23 the app-open's null events listener,
        // both sent as nulls.
        assertEquals(Arrays.asList(null, null), Arrays.asList(a.get(14), a.get(23)));
        assertEquals(Arrays.asList("u4", "s4"), a.subList(24, 26));
        assertEquals(Arrays.asList(null, listenerBinder, eventsBinder), a.subList(27, 30));
        assertEquals("u", ((AdInfoParcel) a.get(36)).adUnitId);
        assertEquals("app-7", a.get(37));
    }

    @Test
    public void repliesAreReadBack() {
        remote.version = new VersionInfoParcel(23, 1, 4);
        VersionInfoParcel v = proxy.getSdkVersionInfo();
        assertEquals(Arrays.asList(23, 1, 4), Arrays.asList(v.major, v.minor, v.micro));
        remote.version = null;
        // With version null Remote writes a null parcel, which the proxy returns as null.
        assertNull(proxy.getVersionInfo());

        // ready is still 0 here, read as false; after setting 1 it reads as true.
        assertFalse(proxy.isRtbInterstitialReady(wrapper));
        remote.ready = 1;
        assertTrue(proxy.isRtbBannerReady(wrapper));

        // Remote replies with itself, so the returned controller must wrap that same binder.
        remote.controller = remote;
        assertSame(remote, proxy.getVideoController().asBinder());
        remote.controller = null;
        assertNull(proxy.getVideoController());
        // Both version getters, both readiness checks and two controller calls each make one
        // transaction.
        assertEquals(Arrays.asList(2, 3, 15, 17, 5, 5), remote.codes);
        // Only the two readiness checks send an argument, the wrapper binder.
        assertEquals(Arrays.asList(wrapperBinder, wrapperBinder), remote.args);
    }

    @Test
    public void aRemoteExceptionReachesTheCaller() {
        remote.error = new IllegalStateException("gone");
        // The message travels through the parcel and must reach the caller unchanged.
        assertEquals("gone", assertThrows(IllegalStateException.class, () -> proxy.setRtbAppId("a")).getMessage());
        assertEquals("gone", assertThrows(IllegalStateException.class, proxy::getSdkVersionInfo).getMessage());
    }
}
