// Stand-in for the ad SDK's second background start task.
package ads;

import android.content.Context;

public class AdsInitRunnableAlt extends AdsInitRunnable {
    public AdsInitRunnableAlt(AdsManager manager, Context context) { super(manager, context); }
}
