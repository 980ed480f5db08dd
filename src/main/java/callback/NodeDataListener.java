/*
 * NodeListAdapter calls it from each row's click handler, on the UI thread.
 */
package callback;

import com.belvevel.feeling.mooddata.ListNode;

/**
 * Receives the node a row of the node list was tapped for.
 */
public interface NodeDataListener {
    void openNode(ListNode.ListNodeBean node);
}
