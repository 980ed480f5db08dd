// Stand-in for the ad SDK's AdRequest.
package adcore;

public class AdRequest {
    /**
     * Keeps nothing from the builder, unlike the SDK's AdRequest.
     */
    public AdRequest(Builder builder) {}

    public static class Builder {}
}
