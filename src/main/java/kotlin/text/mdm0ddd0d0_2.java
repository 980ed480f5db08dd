package kotlin.text;

/**
 * Pairs a mask with a value; nothing here relates the two.
 */
public interface mdm0ddd0d0_2 {
    int getMask();

    int getValue();
}
