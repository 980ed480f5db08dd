package kotlin.text;

/**
 * Exposes an IndexRange alongside next, which returns a ddd0_2.
 */
public interface m0000dm {
    ranges.IndexRange mdd00d0d00();

    ddd0_2 next();
}
