/*
 * Concrete zero-argument property reference whose get reads the value by calling the reflected
 * getter.
 */
package kotlin.jvm.internal;

public class KPropertyRef0Impl extends KPropertyRef0 {
    /**
     * The container must also implement ClassBasedDeclarationContainer, or the cast fails. Flag 1 is passed unless
     * the container is a KClass.
     */
    public KPropertyRef0Impl(kotlin.reflect.KDeclarationContainer container, String name, String signature) {
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) container).getJClass(), name, signature, !(container instanceof kotlin.reflect.KClass) ? 1 : 0);
    }

    /**
     * Unbound form: NO_RECEIVER marks that no receiver object is attached.
     */
    public KPropertyRef0Impl(Class owner, String name, String signature, int flags) {
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    /**
     * Bound form: the receiver is kept and takes part in KPropertyRef.equals.
     */
    public KPropertyRef0Impl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.internal.KPropertyRef0
    public Object get() {
        return getGetter().call();
    }
}
