// Stand-in for the ads SDK's binder interface for the native load callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface NativeResponseListener extends IInterface {
}
