// Stand-in for the ads SDK's binder interface for the interstitial load callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface InterstitialResponseListener extends IInterface {
}
