/*
 * Linked result type: each match can produce the following one through next.
 */
package kotlin.text;

/**
 * Exposes an IntRange alongside next, which returns another TextMatch.
 */
public interface TextMatch {
    kotlin.ranges.IntRange getRange();

    TextMatch next();
}
