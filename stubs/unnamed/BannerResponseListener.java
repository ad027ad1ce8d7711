// Stand-in for the ads SDK's binder interface for the banner load callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface BannerResponseListener extends IInterface {
}
