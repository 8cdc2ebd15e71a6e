package app.account.api;

/**
 * Error code sent by the server (or "generic"); the failure value of the API promises.
 */
public class ApiException extends RuntimeException {
    public final String error;

    public ApiException(String error) {
        super(error);
        this.error = error;
    }
}
