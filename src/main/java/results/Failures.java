package results;

/** Wraps a caught exception as a result value that Outcome.exceptionOrNull recognises. */
public final class Failures {
    private Failures() {
    }

    /**
     * Returns Object so a failure can sit where a success value would; only a Failure counts as an
     * error to exceptionOrNull.
     */
    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
