/*
 * Base for function objects that report a fixed parameter count and print themselves through
 * Kotlin reflection.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

/**
 * The arity is fixed at construction. toString renders the lambda through Reflection.
 */
public abstract class KLambda<R> implements FunctionBase<R>, Serializable {
    private final int arity;

    public KLambda(int arity) {
        this.arity = arity;
    }

    @Override // kotlin.jvm.internal.FunctionBase
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String rendered = Reflection.renderLambdaToString(this);
        // Throws if rendering returned null, so toString never returns null.
        Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}
