/*
 * Empty public subclass of androidx.compose.ui.node.PingUtils; it declares no members of its own.
 */
package kotlin.text;

public class m0000md0_2 extends androidx.compose.ui.node.PingUtils {
}
