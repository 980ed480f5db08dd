/*
 * Read-only pair of int getters, with no setter and no default.
 */
package kotlin.text;

/**
 * Pairs a mask with a value; nothing here relates the two.
 */
public interface MaskedValue {
    int getMask();

    int getValue();
}
