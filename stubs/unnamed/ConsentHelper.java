// Stand-in for the ad consent SDK: no consent service is reachable here (as with no network), so no form is
// shown and the request ends in onError, posted on the main looper.
package unnamed;

import android.content.Context;

public final class ConsentHelper {
    private static ConsentHelper instance;

    private ConsentHelper() {
    }

    public static synchronized ConsentHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentHelper();
        }
        return instance;
    }

    public void requestConsent(final ConsentListener listener) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onError();
            }
        });
    }
}
