/*
 * Abstract property reference that passes all construction straight to KPropertyRef.
 */
package kotlin.jvm.internal;

/**
 * Adds an abstract setter beside the getter, for properties that can be written.
 */
public abstract class KMutablePropertyRef extends KPropertyRef {
    public KMutablePropertyRef() {
    }

    public KMutablePropertyRef(Object receiver) {
        super(receiver);
    }

    /**
     * The int flags reach KPropertyRef, which keeps only their lowest bit.
     */
    public KMutablePropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public abstract kotlin.reflect.KProperty.Getter getPropertyGetter();

    /**
     * Subclasses must supply the setter alongside the getter required above.
     */
    public abstract kotlin.reflect.KMutableProperty.Setter getPropertySetter();
}
