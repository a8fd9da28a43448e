package jobs;

import results.Failures;

public final class Logger {
    private Logger() {
    }

    public static Object createFailure(Throwable exception) {
        return Failures.createFailure(exception);
    }
}
