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
        boolean autoPromptLocation;
        DisplayOption displayOption = DisplayOption.InAppAlert;
        boolean unsubscribeWhenDisabled;
        boolean filterOtherReceivers;

        public Builder autoPromptLocation(boolean enable) {
            autoPromptLocation = enable;
            return this;
        }

        public Builder inFocusDisplaying(DisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean enable) {
            unsubscribeWhenDisabled = enable;
            return this;
        }

        public Builder filterOtherReceivers(boolean enable) {
            filterOtherReceivers = enable;
            return this;
        }

        public void init() {
        }
    }
}
