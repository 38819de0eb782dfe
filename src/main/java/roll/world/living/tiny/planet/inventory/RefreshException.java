/*
 * A checked exception carrying an ErrorInfo. Each constructor funnels into the two-argument one,
 * which takes its message from the ErrorInfo and keeps the optional cause.
 */
package roll.world.living.tiny.planet.inventory;

public class RefreshException extends Exception {
    ErrorInfo error;

    public RefreshException(int errorCode, String errorMessage) {
        this(new ErrorInfo(errorCode, errorMessage));
    }

    public RefreshException(int errorCode, String errorMessage, Exception inException) {
        this(new ErrorInfo(errorCode, errorMessage), inException);
    }

    public RefreshException(ErrorInfo inError) {
        this(inError, null);
    }

    public RefreshException(ErrorInfo inError, Exception inException) {
        super(inError.getMessage(), inException);
        error = inError;

    }

    public ErrorInfo getError() {
        return error;
    }
}
