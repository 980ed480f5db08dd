package kotlin.jvm.internal;

/**
 * The class returned here is used as the owner in mdd00d_2's constructor.
 */
public interface mdm0ddd0d0_2 extends kotlin.reflect.KDeclarationContainer {
    Class<?> mdd00d0d00();
}
