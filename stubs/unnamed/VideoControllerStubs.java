// Stand-in for the ads SDK's IVideoController stub helper: turns a binder read from a reply into a VideoController.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class VideoControllerStubs {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.IVideoController";

    private VideoControllerStubs() {
    }

    /** Null for a null binder; the local object when the binder holds one; otherwise a proxy on the binder. */
    public static VideoController asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof VideoController) {
            return (VideoController) local;
        }
        return new Proxy(binder);
    }

    static final class Proxy extends ProxyBase implements VideoController {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
