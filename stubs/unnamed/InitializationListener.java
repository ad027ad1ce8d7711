// Stand-in for the ads SDK's binder interface for the adapter initialization callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface InitializationListener extends IInterface {
}
