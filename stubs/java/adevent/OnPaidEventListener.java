// Stand-in for the ad SDK's OnPaidEventListener.
package adevent;

public interface OnPaidEventListener {
    void onPaidEvent(PaidEventInfo value);
}
