package kotlin.jvm.internal;

public abstract class mdd0d_2 extends mdmd_2 implements reflection.Property0 {
    public mdd0d_2() {
    }

    public mdd0d_2(Object receiver) {
        super(receiver);
    }

    public mdd0d_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public reflection.Callable computeReflected() {
        // Calling getClass throws if the field is null, before this is returned.
        d0dmd_2.mdd00d0d00.getClass();
        return this;
    }

    public abstract Object get();

    /**
     * The reflected object must be a Property0, or the cast throws.
     */
    @Override
    public Object getDelegate() {
        return ((reflection.Property0) getReflected()).getDelegate();
    }

    @Override // kotlin.jvm.internal.mdmd_2
    public reflection.Property.Getter getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public reflection.Property0.Getter getGetter() {
        ((reflection.Property0) getReflected()).getGetter();
        return null;
    }

    @Override
    public Object invoke() {
        return get();
    }
}
