/*
 * Empty subclass of m0000md0_2, so it inherits that class's chain unchanged.
 */
package kotlin.text;

public class m0mm_2 extends m0000md0_2 {
}
