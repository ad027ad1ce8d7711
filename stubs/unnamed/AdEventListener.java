// Stand-in for the ads SDK's binder interface for the ad event callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface AdEventListener extends IInterface {
}
