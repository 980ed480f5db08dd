package app.compat;

/**
 * This class declares no members; it only extends MediaCompatBase.
 */
public final class MediaCompatStub extends android.support.v4.media.MediaCompatBase {
}
