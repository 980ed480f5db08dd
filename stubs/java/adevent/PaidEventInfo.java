// Stand-in for the ad SDK's AdValue (the revenue of one paid event).
package adevent;

public class PaidEventInfo {
    public final long valueMicros;
    public final String currencyCode;
    public final int precisionType;

    public PaidEventInfo(long valueMicros, String currencyCode, int precisionType) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
    }
}
