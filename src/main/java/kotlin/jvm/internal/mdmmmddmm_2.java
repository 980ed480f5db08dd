package kotlin.jvm.internal;

import java.io.Serializable;

/**
 * The arity is fixed at construction. toString renders the lambda through md0ddd00_2.
 */
public abstract class mdmmmddmm_2<R> implements d000_2<R>, Serializable {
    private final int arity;

    public mdmmmddmm_2(int arity) {
        this.arity = arity;
    }

    @Override // kotlin.jvm.internal.d000_2
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        d0dmd_2.mdd00d0d00.getClass();
        String rendered = md0ddd00_2.mdd00d0d00(this);
        m0mm_2.m0000dm(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}
