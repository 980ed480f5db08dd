package app.compat;

/**
 * This class declares no members; it only extends mdd00d0d00_2.
 */
public final class MediaCompatAdapter extends android.support.v4.media.mdd00d0d00_2 {
}
