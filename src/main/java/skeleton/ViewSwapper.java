/*
 * Records a source view's layout params and id when it is built, so that another view can later
 * take its place in the parent and then give it back.
 */
package skeleton;

import android.view.View;
import android.view.ViewGroup;

/**
 * Remembers where a source view sits so another view can take its place and give it back.
 * parentView stays null until the first swap.
 */
public class ViewSwapper {
    public View sourceView;
    public ViewGroup.LayoutParams sourceLayoutParams;
    public int sourceViewId;
    public View currentView;
    public View targetView;
    public ViewGroup parentView;
    public int indexInParent;

    public ViewSwapper(View source) {
        sourceView = source;
        sourceLayoutParams = source.getLayoutParams();
        sourceViewId = source.getId();
        // Nothing has been swapped yet, so the view on screen is the source itself.
        currentView = source;
    }
}
