// Stand-in for the ads SDK's binder interface for the video controller (IVideoController); only its binder is sent.
package unnamed;

import android.os.IInterface;

public interface VideoController extends IInterface {
}
