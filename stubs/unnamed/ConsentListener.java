// Stand-in for the ad consent SDK's listener.
package unnamed;

public interface ConsentListener {
    void onSuccess();

    void onDismissed();

    void onError();
}
