/*
 * Holds the settings a skeleton placeholder was built with, together with the ViewSwapper that
 * swaps it in for the source view; a Builder carries the view and the shimmer options into the
 * constructor, which copies them field by field.
 */
package skeleton;

import android.view.View;

/**
 * A skeleton placeholder for a view: the settings it was built with and the swapper that puts it
 * in place of the view and back.
 */
public class SkeletonScreen {
    public View sourceView;
    public ViewSwapper swapper;
    public int layoutResId;
    public boolean shimmer;
    public int shimmerColor;
    public int shimmerAngle;
    public int shimmerDuration;

    public SkeletonScreen(Builder builder) {
        sourceView = builder.view;
        // The swapper is made here from the builder's view, so it records that view's layout
        // params and id as they are now; changes the view gets after this screen is built are not
        // reflected.
        swapper = new ViewSwapper(builder.view);
        layoutResId = builder.layoutResId;
        shimmer = builder.shimmer;
        shimmerColor = builder.shimmerColor;
        shimmerAngle = builder.shimmerAngle;
        shimmerDuration = builder.shimmerDuration;
    }

    /**
     * Only the view is set by the constructor; the other fields keep Java defaults (0 and false)
     * unless the caller assigns them before passing the builder on.
     */
    public static class Builder {
        public final View view;
        public int layoutResId;
        public int shimmerDuration;
        public boolean shimmer;
        public int shimmerColor;
        public int shimmerAngle;

        public Builder(View view) {
            this.view = view;
        }
    }
}
