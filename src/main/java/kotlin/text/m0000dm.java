package kotlin.text;

/**
 * Exposes an IntRange alongside next, which returns another m0000dm.
 */
public interface m0000dm {
    kotlin.ranges.IntRange mdd00d0d00();

    m0000dm next();
}
