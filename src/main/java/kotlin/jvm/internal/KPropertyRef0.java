/*
 * Reference to a property read with no arguments: invoke calls get, and getter and delegate
 * lookups go through the reflected KProperty0.
 */
package kotlin.jvm.internal;

public abstract class KPropertyRef0 extends KPropertyRef implements kotlin.reflect.KProperty0 {
    public KPropertyRef0() {
    }

    public KPropertyRef0(Object receiver) {
        super(receiver);
    }

    public KPropertyRef0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public kotlin.reflect.KCallable computeReflected() {
        return this;
    }

    public abstract Object get();

    /**
     * The reflected object must be a KProperty0, or the cast throws.
     */
    @Override
    public Object getDelegate() {
        return ((kotlin.reflect.KProperty0) getReflected()).getDelegate();
    }

    @Override // kotlin.jvm.internal.KPropertyRef
    public kotlin.reflect.KProperty.Getter getPropertyGetter() {
        // Widens getGetter's type to the base getter that KPropertyRef declares.
        return getGetter();
    }

    @Override
    public kotlin.reflect.KProperty0.Getter getGetter() {
        return ((kotlin.reflect.KProperty0) getReflected()).getGetter();
    }

    @Override
    public Object invoke() {
        return get();
    }
}
