package android.support.v4.media;

/**
 * Empty base of app.compat's MediaCompatAdapter, MediaCompatHolder and MediaCompatStub.
 */
public class MediaCompatBase {
}
