/*
 * View attach-state listener holding one ShimmerLayout; it must be registered on a view for its
 * callbacks to run.
 */
package skeleton;

import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Runs the shimmer only while its layout is attached to a window.
 */
public class ShimmerAttachListener implements View.OnAttachStateChangeListener {
    private final ShimmerLayout shimmerLayout;

    public ShimmerAttachListener(ShimmerLayout shimmerLayout) {
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Fires again on every reattach, so a view moved between windows resumes shimmering.
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        shimmerLayout.stopShimmerAnimation();
    }
}
