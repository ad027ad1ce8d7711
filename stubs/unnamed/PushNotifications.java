// Stand-in for the push notification SDK: startInit(context) gives a Builder of options; init() starts nothing
// (no push service here).
package unnamed;

import android.content.Context;

public final class PushNotifications {
    public enum DisplayOption { None, InAppAlert, Notification }

    private PushNotifications() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder inFocusDisplaying(DisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean enable) {
            return this;
        }

        public Builder filterOtherReceivers(boolean enable) {
            return this;
        }

        public void init() {
        }
    }
}
