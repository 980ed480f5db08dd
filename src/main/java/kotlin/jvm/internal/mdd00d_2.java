package kotlin.jvm.internal;

public class mdd00d_2 extends mdd0d_2 {
    /**
     * The container must also implement mdm0ddd0d0_2, or the cast fails. Flag 1 is passed unless
     * the container is a ReflectedClass.
     */
    public mdd00d_2(reflection.DeclarationContainer container, String name, String signature) {
        super(md0d0000d_2.NO_RECEIVER, ((mdm0ddd0d0_2) container).mdd00d0d00(), name, signature, !(container instanceof reflection.ReflectedClass) ? 1 : 0);
    }

    public mdd00d_2(Class owner, String name, String signature, int flags) {
        super(md0d0000d_2.NO_RECEIVER, owner, name, signature, flags);
    }

    public mdd00d_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.internal.mdd0d_2
    public Object get() {
        getGetter();
        throw null;
    }
}
