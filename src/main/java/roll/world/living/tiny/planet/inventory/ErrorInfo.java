package roll.world.living.tiny.planet.inventory;

/**
 * The billing service's answer to one call: its response code (0 is success) and a message.
 */
public class ErrorInfo {
    int response;
    String message;

    public ErrorInfo(int response, String message) {
        this.response = response;
        // The message carries the code: ErrorInfo(6, "Problem purchasing item.") reads "Problem
        // purchasing item. (response: 6)".
        this.message = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message;
    }
}
