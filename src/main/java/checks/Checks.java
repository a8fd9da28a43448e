/*
 * Static checks that throw a NullPointerException whose message names the null value, an error for
 * a late-initialized property read too early, and a null-tolerant equality test. The protected
 * constructor lets subclasses share these static methods.
 */
package checks;

import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

/**
 * Null and equality checks that the compiled callers use in place of the language's own.
 */
public class Checks {
    protected Checks() {
    }

    public static void checkParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkExpression(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Always throws. Callers reach it when a late-initialized property is read before it was set.
     */
    public static void throwUninitialized(String name) {
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    /**
     * Uses Objects.equals: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
