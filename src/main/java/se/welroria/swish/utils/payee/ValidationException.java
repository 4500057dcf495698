package se.welroria.swish.utils.payee;

import java.util.HashMap;
import java.util.Map;

/**
 * Checked exception carrying an ErrorCode; instances are shared per code, not created for each
 * failure.
 */
public final class ValidationException extends Exception {

    private final static Map cache = new HashMap();
    public final ErrorCode error;

    private ValidationException(ErrorCode error) {
        this.error = error;
    }

    /**
     * Repeated calls with the same code return one object, so its stack trace shows where that
     * code was first thrown.
     */
    public static ValidationException of(ErrorCode error) {
        ValidationException exception = (ValidationException) cache.get(error);
        if (exception == null) {
            exception = new ValidationException(error);
            cache.put(error, exception);
        }
        return exception;
    }

}
