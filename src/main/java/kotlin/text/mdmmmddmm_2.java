/*
 * Empty subclass of m0mm_2, three levels below PingUtils, adding no members.
 */
package kotlin.text;

public class mdmmmddmm_2 extends m0mm_2 {
}
