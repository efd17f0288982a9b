package app.callbacks;

/**
 * Receives the outcome of an ImageStore operation, tagged with the caller's action.
 */
public interface ResultActionCallback {
    void onSuccess(String result, String action);

    void onError(String message, String action);
}
