package kotlin.jvm.internal;

/**
 * Adds an abstract setter beside the getter, for properties that can be written.
 */
public abstract class mdmm0m0d0_2 extends mdmd_2 {
    public mdmm0m0d0_2() {
    }

    public mdmm0m0d0_2(Object receiver) {
        super(receiver);
    }

    public mdmm0m0d0_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public abstract kotlin.reflect.KProperty.Getter getGetter_2();

    public abstract kotlin.reflect.KMutableProperty.Setter getSetter_2();
}
