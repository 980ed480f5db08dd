/*
 * Base of Kotlin property references: it stores owner, name, signature and an optional bound
 * receiver through CallableReference, and forwards isConst and isLateinit to the reflected
 * property. Equality and hashing use those stored values directly, while toString prefers the
 * computed reflection's text. Subclasses supply the getter and, through compute, the reflected
 * object.
 */
package kotlin.jvm.internal;

/**
 * Abstract: subclasses must provide getPropertyGetter and the reflection that compute returns.
 */
public abstract class KPropertyRef extends CallableReference implements kotlin.reflect.KProperty {
    public KPropertyRef() {
    }

    public KPropertyRef(Object receiver) {
        super(receiver);
    }

    public KPropertyRef(Object obj, Class cls, String name, String signature, int flags) {
        // Only the lowest flag bit counts, so flags 3 gives true and flags 2 gives false.
        super(obj, cls, name, signature, (flags & 1) == 1);
    }

    @Override
    public kotlin.reflect.KProperty getReflected() {
        // Narrows the inherited reflection to KProperty; a reflected object of any other type
        // makes the cast throw ClassCastException.
        return (kotlin.reflect.KProperty) super.getReflected();
    }

    public abstract kotlin.reflect.KProperty.Getter getPropertyGetter();

    @Override
    public boolean isConst() {
        return getReflected().isConst();
    }

    @Override
    public boolean isLateinit() {
        return getReflected().isLateinit();
    }

    @Override
    public String toString() {
        kotlin.reflect.KCallable compute = compute();
        // Uses the computed reflection's text when it differs from this; otherwise a fixed
        // fallback is built.
        if (compute != this) {
            return compute.toString();
        }
        return "property " + getName() + " (Kotlin reflection is not available)";
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check skips the four field comparisons below.
        if (obj == this) {
            return true;
        }
        if (obj instanceof KPropertyRef) {
            KPropertyRef other = (KPropertyRef) obj;
            // Two instances are equal only if owner, name, signature and bound receiver all match.
            return getOwner().equals(other.getOwner()) && getName().equals(other.getName()) && getSignature().equals(other.getSignature()) && Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        }
        if (obj instanceof kotlin.reflect.KProperty) {
            // Other Property types are compared against the computed reflection instead.
            return obj.equals(compute());
        }
        // Any object that is not a property, null included, is unequal.
        return false;
    }

    @Override
    public int hashCode() {
        // Computed as (owner*31 + name)*31 + signature. The bound receiver is left out, so
        // instances that are equal always hash the same.
        return getSignature().hashCode() + ((getName().hashCode() + (getOwner().hashCode() * 31)) * 31);
    }
}
