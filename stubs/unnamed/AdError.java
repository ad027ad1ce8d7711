// Stand-in for the ad mediation SDK's AdError: why a load failed.
package unnamed;

public final class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
