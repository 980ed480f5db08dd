/*
 * Single-method callback with no arguments and no return value.
 */
package adlistener;

/**
 * Told when a loaded native ad is clicked.
 */
public interface AdClickListener {
    void onAdClick();
}
