// Stand-in for the ads SDK's binder interface for an object wrapped for the binder (IObjectWrapper); only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
}
