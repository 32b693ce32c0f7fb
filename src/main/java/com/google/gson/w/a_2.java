/*
 * Wraps a Java Type together with its raw class and a hash code cached at construction. The type
 * comes either from the type argument of a subclass's generic superclass (the protected
 * constructor via d) or from a Type handed to the static factories a and b. Equality compares the
 * wrapped types through a helper, so two instances built in different ways can still be equal and
 * share a hash code as map keys.
 */
package com.google.gson.w;

import com.google.gson.internal.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    final Type b;
    final Class<? super T> a;

    /**
     * Computed once in each constructor, so hashCode never walks the type again.
     */
    final int c;

    /**
     * Only usable through a subclass that fixes T, e.g. new a_2<List<String>>() {}; otherwise d
     * throws.
     */
    protected a_2() {
        this.b = d(getClass());
        this.a = (Class<? super T>) b_2.k(this.b);
        this.c = this.b.hashCode();
    }

    public static <T> a_2<T> a(Class<T> clazz) {
        return new a_2<>(clazz);
    }

    public static a_2<?> b(Type type) {
        return new a_2<>(type);
    }

    a_2(Type type) {
        this.b = b_2.b(com.google.gson.internal.a_2.b(type));
        this.a = (Class<? super T>) b_2.k(this.b);
        this.c = this.b.hashCode();
    }

    /**
     * Returns the raw type.
     */
    public final Class<? super T> c() {
        return a;
    }

    /**
     * Returns the wrapped type.
     */
    public final Type e() {
        return b;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a_2<?> && b_2.f(b, ((a_2<?>) o).b);
    }

    @Override
    public final int hashCode() {
        return c;
    }

    @Override
    public final String toString() {
        return b_2.u(b);
    }

    /**
     * Returns the type argument of the given class's generic superclass.
     */
    static Type d(Class<?> context) {
        Type superclass = context.getGenericSuperclass();
        // A plain Class here means the subclass was declared without a type argument.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return b_2.b(parameterized.getActualTypeArguments()[0]);
    }
}
