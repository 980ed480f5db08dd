// Stand-in for the ad SDK's LoadAdError.
package adcore;

/**
 * Values are public fields here; the SDK's LoadAdError exposes getters and also carries response
 * info.
 */
public class LoadAdError {
    public final int code;
    public final String message;
    public final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
