/*
 * Adds only a Java Class accessor to KDeclarationContainer; implementations decide which class it
 * returns.
 */
package kotlin.jvm.internal;

/**
 * A declaration container that names its Java class, as the standard library's ClassBasedDeclarationContainer does.
 */
public interface JavaClassContainer extends kotlin.reflect.KDeclarationContainer {
    Class<?> getJavaClass();
}
