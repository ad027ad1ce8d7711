// Stand-in for the ads SDK's binder interface for the rewarded load callback; only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface RewardedResponseListener extends IInterface {
}
