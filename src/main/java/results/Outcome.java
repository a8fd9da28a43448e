/*
 * Reads the exception back out of a Failures.Failure result, or returns null.
 */
package results;

public final class Outcome {
    private Outcome() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failures.Failure ? ((Failures.Failure) result).exception : null;
    }
}
